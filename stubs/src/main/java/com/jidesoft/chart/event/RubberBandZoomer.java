// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import com.jidesoft.chart.Drawable;

/**
 * Drags out a rectangle (painted as a band while dragging) and tells its zoom listeners: a RectangleSelectionEvent
 * for a drag, a PointSelectionEvent for a click without one. It only acts on presses passed to mousePressed.
 */
public class RubberBandZoomer implements MouseListener, MouseMotionListener, Drawable {
    private static final int CLICK_TOLERANCE = 3;
    private final JComponent _component;
    private final List<ZoomListener> _listeners = new CopyOnWriteArrayList<ZoomListener>();
    private Point _start;
    private Point _end;

    public RubberBandZoomer(JComponent component) {
        _component = component;
    }

    public void addZoomListener(ZoomListener listener) {
        _listeners.add(listener);
    }

    public void mousePressed(MouseEvent e) {
        _start = e.getPoint();
        _end = _start;
    }

    public void mouseDragged(MouseEvent e) {
        if (_start != null) {
            _end = e.getPoint();
            _component.repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (_start == null) {
            return;
        }
        Point start = _start;
        Point end = e.getPoint();
        _start = null;
        _end = null;
        _component.repaint();
        ChartSelectionEvent event;
        if (Math.abs(end.x - start.x) <= CLICK_TOLERANCE && Math.abs(end.y - start.y) <= CLICK_TOLERANCE) {
            event = new PointSelectionEvent(_component, end);
        } else {
            event = new RectangleSelectionEvent(_component, band(start, end));
        }
        for (ZoomListener listener : _listeners) {
            listener.zoomChanged(event);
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

    public void draw(Graphics g) {
        Point start = _start;
        Point end = _end;
        if (start == null || end == null) {
            return;
        }
        Rectangle band = band(start, end);
        g.setColor(new Color(0, 0, 255, 40));
        g.fillRect(band.x, band.y, band.width, band.height);
        g.setColor(Color.blue);
        g.drawRect(band.x, band.y, band.width, band.height);
    }

    private static Rectangle band(Point a, Point b) {
        return new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }
}
