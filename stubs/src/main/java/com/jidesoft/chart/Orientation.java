// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

/**
 * The direction of a bar or a marker line.
 */
public enum Orientation {
    horizontal, vertical
}
