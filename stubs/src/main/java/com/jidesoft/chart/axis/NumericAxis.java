// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

/**
 * An axis of plain numbers.
 */
public class NumericAxis extends Axis {
    public NumericAxis() {
        super(null, new DefaultNumericTickCalculator());
    }

    @Override
    public Range<?> createRange(double min, double max) {
        return new NumericRange(min, max);
    }
}
