// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

import java.util.EventObject;

/**
 * Progress of an activity: value out of max.
 */
public class ProgressEvent extends EventObject {

    private final double max;
    private final double value;

    public ProgressEvent(Object source, double max, double value) {
        super(source);
        this.max = max;
        this.value = value;
    }

    public double getMax() {
        return max;
    }

    public double getValue() {
        return value;
    }
}
