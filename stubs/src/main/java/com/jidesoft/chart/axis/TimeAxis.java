// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;
import com.jidesoft.range.TimeRange;

/**
 * An axis of times, in epoch milliseconds.
 */
public class TimeAxis extends Axis {
    public TimeAxis() {
        super(null, new DefaultTimeTickCalculator());
    }

    @Override
    public Range<?> createRange(double min, double max) {
        return new TimeRange(Math.round(min), Math.round(max));
    }
}
