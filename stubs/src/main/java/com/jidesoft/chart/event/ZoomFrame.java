// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import com.jidesoft.range.Range;

/**
 * The x and y ranges of one zoom state.
 */
public class ZoomFrame {
    private final Range<?> _xRange;
    private final Range<?> _yRange;

    public ZoomFrame(Range<?> xRange, Range<?> yRange) {
        _xRange = xRange;
        _yRange = yRange;
    }

    public Range<?> getXRange() {
        return _xRange;
    }

    public Range<?> getYRange() {
        return _yRange;
    }
}
