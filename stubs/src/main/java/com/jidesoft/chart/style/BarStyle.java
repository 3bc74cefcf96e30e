// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.style;

import java.awt.Color;

import com.jidesoft.chart.Orientation;

/**
 * How bars are drawn: colour, direction and width as a share of the space of one unit (one category).
 */
public class BarStyle {
    private double _barWidthProportion = 0.8;
    private Color _color;
    private Orientation _orientation = Orientation.vertical;

    public BarStyle() {
    }

    public BarStyle(BarStyle copy) {
        _barWidthProportion = copy._barWidthProportion;
        _color = copy._color;
        _orientation = copy._orientation;
    }

    public double getBarWidthProportion() {
        return _barWidthProportion;
    }

    public void setBarWidthProportion(double barWidthProportion) {
        _barWidthProportion = barWidthProportion;
    }

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public Orientation getOrientation() {
        return _orientation;
    }

    public void setOrientation(Orientation orientation) {
        _orientation = orientation;
    }
}
