// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;

/**
 * Works out the ticks to show for a range.
 */
public interface TickCalculator<T> {
    Tick[] calculateTicks(Range<T> range);
}
