/*
 * Gives the sensitivity view a change signal through its own PropertyChangeSupport. Listeners
 * registered here receive only the "update" events that dataChanged fires.
 */
package com.obtetec;

import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The "Sensitivity" model. It holds no data: on "update" SensitivityView reads the project again.
 */
public class SensitivityModel extends BasicDataModel {

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public SensitivityModel() {
        super(false);
    }

    public void dataChanged() {
        // Old and new values differ, so the event always fires even though it carries no data.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
