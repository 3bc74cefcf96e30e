// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import java.util.EventObject;

/**
 * The points of a chart model (the source) have changed.
 */
public class ChartModelChangeEvent extends EventObject {
    public ChartModelChangeEvent(Object source) {
        super(source);
    }
}
