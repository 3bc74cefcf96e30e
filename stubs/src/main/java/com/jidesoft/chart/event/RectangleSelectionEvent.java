// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.awt.Rectangle;

/**
 * A rectangle dragged out on a chart; the location is the Rectangle in pixels.
 */
public class RectangleSelectionEvent extends ChartSelectionEvent {
    public RectangleSelectionEvent(Object source, Rectangle rectangle) {
        super(source, rectangle);
    }
}
