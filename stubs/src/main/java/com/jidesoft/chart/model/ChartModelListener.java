// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import java.util.EventListener;

/**
 * Told when the points of a chart model change.
 */
public interface ChartModelListener extends EventListener {
    void chartModelChanged(ChartModelChangeEvent event);
}
