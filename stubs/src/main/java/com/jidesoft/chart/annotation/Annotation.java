// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.annotation;

/**
 * An annotation a chart model may carry.
 */
public interface Annotation {
}
