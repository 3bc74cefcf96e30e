// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

/**
 * A named highlight of chart points; highlights of the same name are the same highlight.
 */
public class Highlight {
    private final String _name;

    public Highlight(String name) {
        _name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Highlight && (_name == null ? ((Highlight) o)._name == null : _name.equals(((Highlight) o)._name));
    }

    @Override
    public int hashCode() {
        return _name == null ? 0 : _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
