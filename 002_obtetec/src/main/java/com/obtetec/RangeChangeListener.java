/*
 * One instance serves a single panel: each callback checks the event source by identity against
 * that panel's current component and passes the event to the panel's static handler.
 */
package com.obtetec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Routes the range model's changes and the slider's moves to their RangeSliderPanel.
 */
class RangeChangeListener implements PropertyChangeListener, ChangeListener {
    final RangeSliderPanel panel;

    RangeChangeListener(RangeSliderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Events from any model other than the one the panel holds when the event arrives are
        // ignored.
        if (e.getSource() == RangeSliderPanel.rangeModelOf(panel)) {
            RangeSliderPanel.handleRangeModelChanged(panel, e);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == RangeSliderPanel.rangeSliderOf(panel)) {
            RangeSliderPanel.handleSliderChanged(panel, e);
        }
    }
}
