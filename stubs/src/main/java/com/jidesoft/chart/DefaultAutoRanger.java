// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import com.jidesoft.range.NumericRange;

/**
 * Shows the data's extent plus margins given as shares of it, in java.awt.Insets order (top, left, bottom, right).
 */
public class DefaultAutoRanger implements AutoRanger {
    private double _top;
    private double _left;
    private double _bottom;
    private double _right;

    public void setMarginProportions(double top, double left, double bottom, double right) {
        _top = top;
        _left = left;
        _bottom = bottom;
        _right = right;
    }

    public NumericRange adjustRange(double min, double max, boolean horizontal) {
        double size = max - min;
        return new NumericRange(min - size * (horizontal ? _left : _bottom), max + size * (horizontal ? _right : _top));
    }
}
