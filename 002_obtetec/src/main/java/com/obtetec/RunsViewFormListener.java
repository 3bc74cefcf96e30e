package com.obtetec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards to the view only the events that come from the view's model. All others are dropped.
 */
class RunsViewFormListener implements PropertyChangeListener {
    RunsView adaptee;

    RunsViewFormListener(RunsView adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == adaptee.runsModel1) {
            adaptee.handlePropertyChange(e);
        }
    }
}
