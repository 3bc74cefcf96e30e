// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import java.util.ArrayList;
import java.util.List;

import com.jidesoft.range.Category;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.Range;

/**
 * An axis of categories: category n of the range stands at position n (from 1), labelled with its name.
 */
public class CategoryAxis extends Axis {
    private final CategoryRange<?> _categories;
    private double _tickLabelRotation;

    public CategoryAxis(final CategoryRange<?> range) {
        super(range, new TickCalculator<Object>() {
            public Tick[] calculateTicks(Range<Object> shown) {
                List<Tick> ticks = new ArrayList<Tick>();
                int position = 1;
                for (Object category : range) {
                    if (position >= shown.minimum() && position <= shown.maximum()) {
                        ticks.add(new Tick(position, ((Category<?>) category).getName(), true));
                    }
                    position++;
                }
                return ticks.toArray(new Tick[ticks.size()]);
            }
        });
        _categories = range;
    }

    /** A copy of the category range showing min to max. */
    @Override
    public Range<?> createRange(double min, double max) {
        CategoryRange<?> range = new CategoryRange(_categories);
        range.setMinimum(min);
        range.setMaximum(max);
        return range;
    }

    @Override
    public double getTickLabelRotation() {
        return _tickLabelRotation;
    }

    public void setTickLabelRotation(double tickLabelRotation) {
        _tickLabelRotation = tickLabelRotation;
    }
}
