// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.range.Range;

/**
 * Something that knows the x and y ranges of its points.
 */
public interface RangeProvider {
    Range<?> getXRange();

    Range<?> getYRange();
}
