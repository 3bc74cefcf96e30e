// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

/**
 * Told when the points of a chart model change.
 */
public interface ChartModelChangeListener extends ChartModelListener {
    void chartModelChanged(ChartModelChangeEvent event);
}
