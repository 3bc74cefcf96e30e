// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.render;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;

/**
 * Draws a model's line in its style's colour and width, as integer polylines or as one path.
 */
public class DefaultLineRenderer implements LineRenderer {
    private final Chart _chart;
    private boolean _useDrawPolyline = true;

    public DefaultLineRenderer(Chart chart) {
        _chart = chart;
    }

    public void setUseDrawPolyline(boolean useDrawPolyline) {
        _useDrawPolyline = useDrawPolyline;
    }

    public void renderLine(Graphics2D g, ChartModel model, ChartStyle style, double[] pixels, int pointCount) {
        if (style.getLineColor() != null) {
            g.setColor(style.getLineColor());
        }
        g.setStroke(new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        int[] xs = new int[pointCount];
        int[] ys = new int[pointCount];
        Path2D.Double path = new Path2D.Double();
        int run = 0;
        for (int i = 0; i <= pointCount; i++) {
            boolean gap = i == pointCount || Double.isNaN(pixels[2 * i]) || Double.isNaN(pixels[2 * i + 1]);
            if (!gap) {
                if (_useDrawPolyline) {
                    xs[run] = (int) Math.round(pixels[2 * i]);
                    ys[run] = (int) Math.round(pixels[2 * i + 1]);
                } else if (run == 0) {
                    path.moveTo(pixels[2 * i], pixels[2 * i + 1]);
                } else {
                    path.lineTo(pixels[2 * i], pixels[2 * i + 1]);
                }
                run++;
            } else {
                if (_useDrawPolyline && run > 1) {
                    g.drawPolyline(xs, ys, run);
                }
                run = 0;
            }
        }
        if (!_useDrawPolyline) {
            g.draw(path);
        }
    }
}
