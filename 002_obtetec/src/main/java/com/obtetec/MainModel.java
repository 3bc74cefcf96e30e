package com.obtetec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The "Main" model: the primary model, which tells its listeners "update" when the data changed.
 * The compute code also locks on it.
 */
public class MainModel extends ObteTecPrimaryModel {

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void dataChanged() {
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
