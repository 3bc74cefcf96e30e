/*
 * Holds a current run id and the latest progress vector and reports each change through its own
 * PropertyChangeSupport under the names addRun, changeRun, progressRun and update. addRun and
 * changeRun both replace runId and differ only in the event name. dataChanged fires update from
 * false to true, so that event is never dropped as unchanged.
 */
package com.obtetec;

import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.logging.Logger;

public class RunsModel extends BasicDataModel {

    protected int runId;
    protected Vector runProgress;

    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    private final Logger log = Logger.getLogger("ObteTec");

    public RunsModel() {super(false);}

    public void addRun(int runId) {
        // PropertyChangeSupport fires nothing when old and new values are equal, so addRun(5)
        // while runId is already 5 stores 5 and notifies no listener.
        int oldValue = this.runId;
        this.runId = runId;
        propertyChangeSupport.firePropertyChange("addRun", oldValue, runId);
    }

    public void changeRun(int runId) {
        int oldValue = this.runId;
        this.runId = runId;
        propertyChangeSupport.firePropertyChange("changeRun", oldValue, runId);
    }

    public void progressRun(Vector results) {
        Vector oldValue = this.runProgress;
        this.runProgress = results;
        propertyChangeSupport.firePropertyChange("progressRun", oldValue, results);
    }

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
