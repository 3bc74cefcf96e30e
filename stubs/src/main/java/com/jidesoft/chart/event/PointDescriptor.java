// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;

/**
 * A chart point together with the model it belongs to.
 */
public class PointDescriptor {
    private final ChartModel _model;
    private final Chartable _chartable;

    public PointDescriptor(ChartModel model, Chartable chartable) {
        _model = model;
        _chartable = chartable;
    }

    public ChartModel getModel() {
        return _model;
    }

    public Chartable getChartable() {
        return _chartable;
    }
}
