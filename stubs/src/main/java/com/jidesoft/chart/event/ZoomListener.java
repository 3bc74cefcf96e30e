// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

import java.util.EventListener;

/**
 * Told of the selections a zoomer makes.
 */
public interface ZoomListener extends EventListener {
    void zoomChanged(ChartSelectionEvent event);
}
