// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.awt.Point;

/**
 * A click without a drag on a chart; the location is the Point in pixels.
 */
public class PointSelectionEvent extends ChartSelectionEvent {
    public PointSelectionEvent(Object source, Point point) {
        super(source, point);
    }
}
