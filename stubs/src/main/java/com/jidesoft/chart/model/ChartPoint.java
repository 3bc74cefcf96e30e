// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * A chart point with x and y positions, an optional name and an optional highlight. Nothing is cached: a chart reads
 * getX()/getY() each time it draws.
 */
public class ChartPoint implements Chartable {
    private Positionable _x;
    private Positionable _y;
    private Highlight _highlight;
    private String _name;

    public ChartPoint() {
        this(0, 0);
    }

    public ChartPoint(double x, double y) {
        this(new RealPosition(x), new RealPosition(y));
    }

    public ChartPoint(double x, Positionable y) {
        this(new RealPosition(x), y);
    }

    public ChartPoint(Positionable x, double y) {
        this(x, new RealPosition(y));
    }

    public ChartPoint(Positionable x, Positionable y) {
        _x = x;
        _y = y;
    }

    public Positionable getX() {
        return _x;
    }

    public Positionable getY() {
        return _y;
    }

    public void setX(Positionable x) {
        _x = x;
    }

    public void setY(Positionable y) {
        _y = y;
    }

    public Highlight getHighlight() {
        return _highlight;
    }

    public void setHighlight(Highlight highlight) {
        _highlight = highlight;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return "(" + getX() + ", " + getY() + ")";
    }
}
