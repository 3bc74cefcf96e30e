// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

/**
 * A named series of chart points.
 */
public interface ChartModel extends Iterable<Chartable> {
    String getName();

    Chartable getPoint(int index);

    int getPointCount();

    boolean isCyclical();

    void addChartModelListener(ChartModelListener listener);

    void removeChartModelListener(ChartModelListener listener);
}
