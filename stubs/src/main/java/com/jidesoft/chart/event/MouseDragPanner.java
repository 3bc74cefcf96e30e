// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.UserToPixelTransform;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.range.Range;

/**
 * Pans a chart by dragging with the left button: the axis ranges move with the mouse, while dragging when continuous,
 * else on release.
 */
public class MouseDragPanner implements MouseListener, MouseMotionListener {
    private final Chart _chart;
    private final boolean _panX;
    private final boolean _panY;
    private boolean _continuous = true;
    private Point _start;
    private AffineTransform _pixelToUser;
    private Range<?> _xStart;
    private Range<?> _yStart;

    public MouseDragPanner(Chart chart, boolean panX, boolean panY) {
        _chart = chart;
        _panX = panX;
        _panY = panY;
    }

    public void setContinuous(boolean continuous) {
        _continuous = continuous;
    }

    public void mousePressed(MouseEvent e) {
        _start = null;
        UserToPixelTransform transform = _chart.getUserToPixelTransform();
        if (!SwingUtilities.isLeftMouseButton(e) || transform == null) {
            return;
        }
        try {
            _pixelToUser = transform.getAffineTransformWithTranslation().createInverse();
        } catch (NoninvertibleTransformException ex) {
            return;
        }
        _start = e.getPoint();
        _xStart = _chart.getXAxis().getOutputRange();
        _yStart = _chart.getYAxis().getOutputRange();
    }

    public void mouseDragged(MouseEvent e) {
        if (_start != null && _continuous) {
            pan(e.getPoint());
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (_start != null && !e.getPoint().equals(_start)) {
            pan(e.getPoint());
        }
        _start = null;
    }

    private void pan(Point to) {
        Point2D shift = _pixelToUser.deltaTransform(new Point2D.Double(to.x - _start.x, to.y - _start.y), null);
        if (_panX) {
            shift(_chart.getXAxis(), _xStart, shift.getX());
        }
        if (_panY) {
            shift(_chart.getYAxis(), _yStart, shift.getY());
        }
    }

    private static void shift(Axis axis, Range<?> start, double by) {
        if (start != null && by != 0) {
            axis.setRange(axis.createRange(start.minimum() - by, start.maximum() - by));
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
