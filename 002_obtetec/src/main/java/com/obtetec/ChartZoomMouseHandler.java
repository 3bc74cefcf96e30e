/*
 * Rubber-band zoom handler for an interactive chart. It starts a zoom only on a Ctrl-modified
 * press and keeps the chart's drag panner out of the way while the zoom runs. Which button starts
 * the zoom depends on the static InteractiveChart.enabled flag, read at each press and release. A
 * matching press may detach the panner's mouse and motion listeners before zooming, and every
 * release ends the zoom and then reattaches the panner.
 */
package com.obtetec;

import com.jidesoft.chart.event.RubberBandZoomer;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public class ChartZoomMouseHandler extends RubberBandZoomer {
    /**
     * Set from the constructor's component, which must be an InteractiveChart or the cast throws
     * ClassCastException; it supplies the drag panner that press and release detach and reattach.
     */
    private InteractiveChart chart;

    public ChartZoomMouseHandler(JComponent component) {
        super(component);
        chart = (InteractiveChart) component;
    }

    @Override public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
    }

    @Override public void mousePressed(MouseEvent e) {
        final boolean b = InteractiveChart.enabled;
        int mask = InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
        // Shift is kept in the compared bits, so a press with Shift held never matches: right
        // button plus Ctrl equals the mask, but right plus Ctrl plus Shift does not.
        int modifiers = e.getModifiersEx() & (mask | InputEvent.SHIFT_DOWN_MASK);
        if (!b) {
            if (modifiers == mask) {
                super.mousePressed(e);
                if (!b) return;
            }
            // With the flag off, right+Ctrl zooms above with the panner still attached, and
            // left+Ctrl is tested next; with the flag on, only right+Ctrl is tested.
            mask = InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
            modifiers = e.getModifiersEx() & (mask | InputEvent.SHIFT_DOWN_MASK);
        }
        if (modifiers == mask) {
            // the drag panner is detached while zooming and restored on release
            chart.getMouseListeners();
            chart.removeMouseListener(chart.getDragPanner());
            chart.removeMouseMotionListener(chart.getDragPanner());
            chart.getMouseListeners();
            super.mousePressed(e);
        }
    }

    @Override public void mouseReleased(MouseEvent e) {
        final boolean b = InteractiveChart.enabled;
        super.mouseReleased(e);
        // An attached panner is removed first so the re-add below leaves one copy.
        for (MouseListener listener : chart.getMouseListeners()) {
            if (!b) {
                if (listener == chart.getDragPanner()) chart.removeMouseListener(chart.getDragPanner());
            }
            if (b) break;
        }
        for (MouseMotionListener listener : chart.getMouseMotionListeners()) {
            if (b) break;
            if (!b) {
                if (listener == chart.getDragPanner()) chart.removeMouseMotionListener(chart.getDragPanner());
            }
            if (b) break;
        }
        // Removing once more and then adding leaves the panner attached after every release, which
        // undoes the detach done for a zoom in mousePressed.
        chart.removeMouseListener(chart.getDragPanner());
        chart.removeMouseMotionListener(chart.getDragPanner());
        chart.addMouseListener(chart.getDragPanner());
        chart.addMouseMotionListener(chart.getDragPanner());
    }


}
