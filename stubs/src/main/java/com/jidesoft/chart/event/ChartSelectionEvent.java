// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.util.EventObject;

/**
 * A selection made with the mouse on a chart; the location is in pixels.
 */
public class ChartSelectionEvent extends EventObject {
    private final Object _location;

    public ChartSelectionEvent(Object source, Object location) {
        super(source);
        _location = location;
    }

    public Object getLocation() {
        return _location;
    }
}
