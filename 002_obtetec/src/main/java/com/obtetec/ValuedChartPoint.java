/*
 * Chart point that carries one extra double value besides its x and y, where y may be numeric or a
 * category; the no-argument constructor leaves the value at 0.
 */
package com.obtetec;

import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartPoint;

public class ValuedChartPoint extends ChartPoint {
    private double value;

    public ValuedChartPoint() {
    }

    public ValuedChartPoint(double x, double y, double v) {
        super(x, y);
        this.setValue(v);
    }

    public ValuedChartPoint(double x, ChartCategory y, double v) {
        super(x, y);
        this.setValue(v);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
