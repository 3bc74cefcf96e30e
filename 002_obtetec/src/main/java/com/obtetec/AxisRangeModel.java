/*
 * Holds four bound string properties, the X and Y minimum and maximum. Each setter fires a change
 * under its own PROP_ name with the old and new text. apply and goBack fire action events whose
 * old and new values are false and true, which always differ, so every call reaches the listeners.
 * A listener added with addListener receives all six event names and must tell them apart by
 * property name.
 */
package com.obtetec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The axis ranges shown in a chart's range popup, as the text of its four fields. apply() asks
 * the chart to show the ranges (PROP_DATACHANGED); goBack() asks it to return to the ranges it
 * showed before (PROP_BACK).
 */
public class AxisRangeModel {

    /**
     * Values are kept as unparsed text, starting at "0.0"; the setters store whatever string they
     * are given, null included.
     */
    private String maxXValue = "0.0";
    private String maxYValue = "0.0";
    private String minXValue = "0.0";
    private String minYValue = "0.0";
    /**
     * Every event fired here has this model as its source.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public String getMaxXValue() {
        return maxXValue;
    }

    public void setMaxXValue(String value) {
        String oldValue = maxXValue;
        maxXValue = value;
        // PropertyChangeSupport fires nothing when the old and new text are equal and non-null, so
        // repeating a value sends no event.
        propertyChangeSupport.firePropertyChange("PROP_MAXXVALUE", oldValue, maxXValue);
    }

    public String getMaxYValue() {
        return maxYValue;
    }

    public void setMaxYValue(String value) {
        String oldValue = maxYValue;
        maxYValue = value;
        propertyChangeSupport.firePropertyChange("PROP_MAXYVALUE", oldValue, maxYValue);
    }

    public String getMinXValue() {
        return minXValue;
    }

    public void setMinXValue(String value) {
        String oldValue = minXValue;
        minXValue = value;
        propertyChangeSupport.firePropertyChange("PROP_MINXVALUE", oldValue, minXValue);
    }

    public String getMinYValue() {
        return minYValue;
    }

    public void setMinYValue(String value) {
        String oldValue = minYValue;
        minYValue = value;
        propertyChangeSupport.firePropertyChange("PROP_MINYVALUE", oldValue, minYValue);
    }

    public void apply() {
        propertyChangeSupport.firePropertyChange("PROP_DATACHANGED", false, true);
    }

    public void goBack() {
        propertyChangeSupport.firePropertyChange("PROP_BACK", false, true);
    }

    public void addListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
