/*
 * One instance handles both button clicks and model changes for a single panel. Each callback
 * matches the event source by identity against the panel's current components and hands the event
 * to the matching static handler on the panel. Any other source is ignored.
 */
package com.obtetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Routes the Back and Apply clicks and the range model's changes to their RangeEditorPanel.
 */
class RangeEditorListener implements ActionListener, PropertyChangeListener {
    final RangeEditorPanel panel;

    RangeEditorListener(RangeEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Back is tested first. A source that is neither button falls through both tests and is
        // dropped.
        if (e.getSource() == RangeEditorPanel.backButtonOf(panel)) {
            RangeEditorPanel.handleBackClicked(panel, e);
        } else if (e.getSource() == RangeEditorPanel.applyButtonOf(panel)) {
            RangeEditorPanel.handleApplyClicked(panel, e);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == RangeEditorPanel.rangeModelOf(panel)) {
            RangeEditorPanel.handleRangeModelChanged(panel, e);
        }
    }
}
