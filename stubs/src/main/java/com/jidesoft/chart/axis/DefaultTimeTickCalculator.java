// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.jidesoft.range.Range;

/**
 * Ticks on a time axis (epoch milliseconds): about five major ticks at whole seconds, minutes, hours, days or
 * months, labelled with the date format.
 */
public class DefaultTimeTickCalculator implements TickCalculator<Date> {
    private static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final long[] STEPS = {SECOND, 5 * SECOND, 15 * SECOND, MINUTE, 5 * MINUTE, 15 * MINUTE, HOUR,
            3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, 7 * DAY, 14 * DAY};
    private static final int[] MONTH_STEPS = {1, 2, 3, 6, 12, 24, 60, 120, 240, 600, 1200};

    private DateFormat _dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    public DateFormat getDateFormat() {
        return _dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        _dateFormat = dateFormat;
    }

    public synchronized Tick[] calculateTicks(Range<Date> range) {
        double min = Math.min(range.minimum(), range.maximum());
        double max = Math.max(range.minimum(), range.maximum());
        List<Tick> ticks = new ArrayList<Tick>();
        double wanted = (max - min) / 5;
        if (!(wanted > 0) || Double.isInfinite(wanted)) {
            return new Tick[0];
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(_dateFormat.getTimeZone());
        if (wanted < 20 * DAY) {
            long step = STEPS[STEPS.length - 1];
            for (long s : STEPS) {
                if (s >= wanted) {
                    step = s;
                    break;
                }
            }
            // steps are counted from local midnight so that day ticks fall on dates
            calendar.setTimeInMillis((long) min);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long t = calendar.getTimeInMillis();
            t += Math.max(0, (long) Math.ceil((min - t) / step)) * step;
            for (; t <= max; t += step) {
                ticks.add(new Tick(t, _dateFormat.format(new Date(t)), true));
            }
        } else {
            int months = MONTH_STEPS[MONTH_STEPS.length - 1];
            for (int m : MONTH_STEPS) {
                if (m * 30.4 * DAY >= wanted) {
                    months = m;
                    break;
                }
            }
            calendar.setTimeInMillis((long) min);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int monthIndex = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            calendar.add(Calendar.MONTH, (months - monthIndex % months) % months);
            while (calendar.getTimeInMillis() < min) {
                calendar.add(Calendar.MONTH, months);
            }
            for (; calendar.getTimeInMillis() <= max; calendar.add(Calendar.MONTH, months)) {
                long t = calendar.getTimeInMillis();
                ticks.add(new Tick(t, _dateFormat.format(new Date(t)), true));
            }
        }
        return ticks.toArray(new Tick[ticks.size()]);
    }
}
