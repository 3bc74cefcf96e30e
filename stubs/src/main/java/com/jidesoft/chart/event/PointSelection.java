// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import com.jidesoft.chart.model.Chartable;

/**
 * A point picked from a chart model, with its index in the model.
 */
public class PointSelection {
    private final Chartable _selected;
    private final int _index;

    public PointSelection(Chartable selected, int index) {
        _selected = selected;
        _index = index;
    }

    public Chartable getSelected() {
        return _selected;
    }

    public int getIndex() {
        return _index;
    }
}
