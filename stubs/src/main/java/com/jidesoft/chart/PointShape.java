// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

/**
 * The shape drawn at a chart point.
 */
public enum PointShape {
    DISC, BOX, UPRIGHT_CROSS, DIAMOND
}
