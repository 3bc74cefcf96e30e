// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import com.jidesoft.range.Range;

/**
 * Major ticks at round steps (1, 2 or 5 times a power of ten, about five over the range) with a minor tick half-way.
 */
public class DefaultNumericTickCalculator implements TickCalculator<Double> {
    private final NumberFormat _numberFormat = NumberFormat.getNumberInstance();

    public NumberFormat getNumberFormat() {
        return _numberFormat;
    }

    public synchronized Tick[] calculateTicks(Range<Double> range) {
        double min = Math.min(range.minimum(), range.maximum());
        double max = Math.max(range.minimum(), range.maximum());
        List<Tick> ticks = new ArrayList<Tick>();
        double span = max - min;
        if (!(span > 0) || Double.isInfinite(span)) {
            return new Tick[0];
        }
        double raw = span / 5;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        double step = (fraction < 1.5 ? 1 : fraction < 3.5 ? 2 : fraction < 7.5 ? 5 : 10) * power;
        int digits = (int) Math.max(0, -Math.floor(Math.log10(step) + 1e-9));
        _numberFormat.setMinimumFractionDigits(digits);
        _numberFormat.setMaximumFractionDigits(digits);
        long first = (long) Math.ceil(min / step * 2 - 1e-9);
        long last = (long) Math.floor(max / step * 2 + 1e-9);
        for (long k = first; k <= last; k++) {
            // k counts half steps; an exact multiple of step is major, so zero is always exactly 0.0
            boolean major = k % 2 == 0;
            double position = major ? (k / 2) * step : k * step / 2;
            ticks.add(new Tick(position, major ? _numberFormat.format(position) : null, major));
        }
        return ticks.toArray(new Tick[ticks.size()]);
    }
}
