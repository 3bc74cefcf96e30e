// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.range.Category;

/**
 * A category a chart point can stand at; its position is its index in the CategoryRange it was added to.
 */
public class ChartCategory<T> extends Category<T> {
    public ChartCategory(T value) {
        super(value);
    }
}
