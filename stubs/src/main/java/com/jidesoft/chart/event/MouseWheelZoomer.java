// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.range.Range;

/**
 * Zooms a chart with the mouse wheel, about the point under the cursor: each notch away from the user zooms in by 10%.
 */
public class MouseWheelZoomer implements MouseListener, MouseWheelListener {
    private static final double STEP = 1.1;
    private final Chart _chart;
    private final boolean _zoomX;
    private final boolean _zoomY;
    private ZoomLocation _zoomLocation = ZoomLocation.MOUSE_CURSOR;

    public MouseWheelZoomer(Chart chart, boolean zoomX, boolean zoomY) {
        _chart = chart;
        _zoomX = zoomX;
        _zoomY = zoomY;
    }

    /**
     * In this stub the location set here is stored but never read, so every wheel zoom centres on
     * the point under the cursor; in JIDE charts this setting chooses where the zoom is centred.
     */
    public void setZoomLocation(ZoomLocation zoomLocation) {
        _zoomLocation = zoomLocation;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        Point2D centre = _chart.calculateUserPoint(e.getPoint());
        if (centre == null) {
            return;
        }
        double factor = Math.pow(STEP, e.getPreciseWheelRotation());
        if (_zoomX) {
            zoom(_chart.getXAxis(), centre.getX(), factor);
        }
        if (_zoomY) {
            zoom(_chart.getYAxis(), centre.getY(), factor);
        }
    }

    private static void zoom(Axis axis, double centre, double factor) {
        Range<?> range = axis.getOutputRange();
        if (range != null) {
            axis.setRange(axis.createRange(centre - (centre - range.minimum()) * factor, centre + (range.maximum() - centre) * factor));
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
