// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * Anything a chart can place: an x and a y position.
 */
public interface Chartable {
    Positionable getX();

    Positionable getY();
}
