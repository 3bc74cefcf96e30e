// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line across the whole plot: vertical at an x value or horizontal at a y value.
 */
public class LineMarker implements Drawable {
    private final Chart _chart;
    private final Orientation _orientation;
    private final double _value;
    private Color _color;
    private Stroke _stroke = new BasicStroke(1);

    public LineMarker(Chart chart, Orientation orientation, double value, Color color) {
        _chart = chart;
        _orientation = orientation;
        _value = value;
        _color = color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public void setStroke(Stroke stroke) {
        _stroke = stroke;
    }

    public void draw(Graphics g) {
        Rectangle plot = _chart.getPlotArea();
        UserToPixelTransform transform = _chart.getUserToPixelTransform();
        if (transform == null) {
            return;
        }
        Point2D at = transform.getAffineTransformWithTranslation().transform(new Point2D.Double(_value, _value), null);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clip(plot);
            g2.setColor(_color);
            g2.setStroke(_stroke);
            g2.draw(_orientation == Orientation.vertical ? new Line2D.Double(at.getX(), plot.getMinY(), at.getX(), plot.getMaxY())
                    : new Line2D.Double(plot.getMinX(), at.getY(), plot.getMaxX(), at.getY()));
        } finally {
            g2.dispose();
        }
    }
}
