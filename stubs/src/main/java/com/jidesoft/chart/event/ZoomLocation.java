// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.event;

/**
 * Where a wheel zoom is centred.
 */
public enum ZoomLocation {
    MOUSE_CURSOR
}
