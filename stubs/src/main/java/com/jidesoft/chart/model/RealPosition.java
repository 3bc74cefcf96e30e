// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * A position given by a plain number.
 */
public class RealPosition implements Positionable {
    private final double _position;

    public RealPosition(double position) {
        _position = position;
    }

    public double position() {
        return _position;
    }

    public int compareTo(Positionable other) {
        return Double.compare(_position, other.position());
    }

    @Override
    public String toString() {
        return Double.toString(_position);
    }
}
