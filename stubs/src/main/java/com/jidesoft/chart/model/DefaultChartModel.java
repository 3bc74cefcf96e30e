// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Positionable;
import com.jidesoft.range.Range;

/**
 * A named, growable list of chart points that tells its listeners when points are added or cleared.
 */
public class DefaultChartModel implements ChartModel, RangeProvider {
    private String _name;
    private final List<Chartable> _points = new ArrayList<Chartable>();
    private final List<ChartModelListener> _listeners = new CopyOnWriteArrayList<ChartModelListener>();

    public DefaultChartModel() {
    }

    public DefaultChartModel(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public void addPoint(Chartable point) {
        addPoint(point, true);
    }

    public void addPoint(Chartable point, boolean fire) {
        synchronized (_points) {
            _points.add(point);
        }
        if (fire) {
            fireModelChanged();
        }
    }

    public void addPoint(double x, double y, boolean fire) {
        addPoint(new ChartPoint(x, y), fire);
    }

    public void addPoint(Positionable x, double y) {
        addPoint(new ChartPoint(x, y));
    }

    public void clearPoints() {
        synchronized (_points) {
            _points.clear();
        }
        fireModelChanged();
    }

    public Chartable getPoint(int index) {
        synchronized (_points) {
            return _points.get(index);
        }
    }

    public int getPointCount() {
        synchronized (_points) {
            return _points.size();
        }
    }

    public boolean isCyclical() {
        return false;
    }

    public Iterator<Chartable> iterator() {
        synchronized (_points) {
            return new ArrayList<Chartable>(_points).iterator();
        }
    }

    public void addChartModelListener(ChartModelListener listener) {
        _listeners.add(listener);
    }

    public void removeChartModelListener(ChartModelListener listener) {
        _listeners.remove(listener);
    }

    private void fireModelChanged() {
        ChartModelChangeEvent event = new ChartModelChangeEvent(this);
        for (ChartModelListener listener : _listeners) {
            listener.chartModelChanged(event);
        }
    }

    /** The range of the points' x positions (NaN left out), or 0..1 with no points. */
    public Range<?> getXRange() {
        return range(true);
    }

    public Range<?> getYRange() {
        return range(false);
    }

    private Range<?> range(boolean x) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Chartable point : this) {
            double v = (x ? point.getX() : point.getY()).position();
            if (!Double.isNaN(v)) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        return min > max ? new NumericRange(0, 1) : new NumericRange(min, max);
    }

    @Override
    public String toString() {
        return _name;
    }
}
