/*
 * Holds the low, high, minimum and maximum of a range as plain ints and reports each change to
 * registered listeners. Each setter stores its value and then fires a change under a fixed
 * "PROP_..." name. The setters accept any int, and nothing keeps low within min and max or below
 * high, so callers must keep that order themselves.
 */
package com.obtetec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the low, high, minimum and maximum values of a range and reports
 * their changes to property change listeners.
 */
public class EssRangeSliderModel {

    private int highValue;
    private int lowValue;
    private int maxValue;
    private int minValue;
    /**
     * Marked transient so it is left out of serialization. Marked final so listeners stay attached
     * for the object's lifetime.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int value) {
        int oldValue = highValue;
        highValue = value;
        // PropertyChangeSupport drops events whose old and new values are equal. With highValue at
        // 5, setHighValue(5) notifies no one, while setHighValue(7) fires old 5 and new 7.
        propertyChangeSupport.firePropertyChange("PROP_HIGHVALUE", oldValue, highValue);
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int value) {
        int oldValue = lowValue;
        lowValue = value;
        propertyChangeSupport.firePropertyChange("PROP_LOWVALUE", oldValue, lowValue);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int value) {
        int oldValue = maxValue;
        maxValue = value;
        propertyChangeSupport.firePropertyChange("PROP_MAXVALUE", oldValue, maxValue);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int value) {
        int oldValue = minValue;
        minValue = value;
        propertyChangeSupport.firePropertyChange("PROP_MINVALUE", oldValue, minValue);
    }

    /**
     * Listeners must compare against the exact strings such as "PROP_LOWVALUE" to tell the four
     * properties apart.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
}
