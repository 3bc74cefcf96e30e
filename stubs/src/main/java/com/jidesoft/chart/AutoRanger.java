// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import com.jidesoft.range.NumericRange;

/**
 * Turns the extent of a chart's data on one axis into the range to show.
 */
public interface AutoRanger {
    NumericRange adjustRange(double min, double max, boolean horizontal);
}
