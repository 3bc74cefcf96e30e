// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.axis;

/**
 * A tick on an axis: its position in user units, whether it is major, and its label.
 */
public class Tick {
    private final double _position;
    private final boolean _major;
    private String _label;

    public Tick(double position, String label, boolean major) {
        _position = position;
        _label = label;
        _major = major;
    }

    public double getPosition() {
        return _position;
    }

    public boolean isMajor() {
        return _major;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }
}
