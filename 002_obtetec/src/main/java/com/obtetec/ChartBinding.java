/*
 * Pairs a chart model with a chartable, alongside an InteractiveChart reference; all three are set
 * once at construction, and the two chart values are exposed read-only through getters.
 */
package com.obtetec;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;

class ChartBinding {
    private ChartModel model;
    private Chartable chartable;
    final InteractiveChart outer;

    ChartBinding(InteractiveChart outer, ChartModel model, Chartable chartable) {
        this.outer = outer;
        this.model = null;
        this.chartable = null;

        this.model = model;
        this.chartable = chartable;
    }

    public ChartModel getModel() {
        return this.model;
    }

    public Chartable getChartable() {
        return this.chartable;
    }
}
