// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.range.Range;

/**
 * A chart axis: the range it shows, its ticks, its label, whether it is drawn and whether it runs backwards. A chart
 * listens to its axes and repaints when one changes.
 */
public abstract class Axis {
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
    private AutoPositionedLabel _label;
    private Range<?> _range;
    private TickCalculator<?> _tickCalculator;
    private boolean _ticksVisible = true;
    private boolean _flipped;
    private boolean _visible = true;

    protected Axis(Range<?> range, TickCalculator<?> tickCalculator) {
        _range = range;
        _tickCalculator = tickCalculator;
    }

    /** A range of this axis's own kind from min to max. */
    public abstract Range<?> createRange(double min, double max);

    public AutoPositionedLabel getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        setLabel(new AutoPositionedLabel(label));
    }

    public void setLabel(AutoPositionedLabel label) {
        _label = label;
        _support.firePropertyChange("label", null, label);
    }

    public Range<?> getRange() {
        return _range;
    }

    public void setRange(Range<?> range) {
        _range = range;
        _support.firePropertyChange("range", null, range);
    }

    /** The range shown now. */
    public Range<?> getOutputRange() {
        return _range;
    }

    public double minimum() {
        return _range == null ? 0 : _range.minimum();
    }

    public double maximum() {
        return _range == null ? 1 : _range.maximum();
    }

    public TickCalculator<?> getTickCalculator() {
        return _tickCalculator;
    }

    public void setTickCalculator(TickCalculator<?> tickCalculator) {
        _tickCalculator = tickCalculator;
        _support.firePropertyChange("tickCalculator", null, tickCalculator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tick[] getTicks() {
        return _range == null || _tickCalculator == null ? new Tick[0] : ((TickCalculator) _tickCalculator).calculateTicks(_range);
    }

    public boolean isTicksVisible() {
        return _ticksVisible;
    }

    public void setTicksVisible(boolean ticksVisible) {
        _ticksVisible = ticksVisible;
        _support.firePropertyChange("ticksVisible", !ticksVisible, ticksVisible);
    }

    public boolean isFlipped() {
        return _flipped;
    }

    public void setFlipped(boolean flipped) {
        _flipped = flipped;
        _support.firePropertyChange("flipped", !flipped, flipped);
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
        _support.firePropertyChange("visible", !visible, visible);
    }

    /** The rotation of the tick labels in radians, 0 for upright text. */
    public double getTickLabelRotation() {
        return 0;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _support.removePropertyChangeListener(listener);
    }
}
