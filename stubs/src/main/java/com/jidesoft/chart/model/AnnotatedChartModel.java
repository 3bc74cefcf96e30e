// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.model;

import com.jidesoft.chart.annotation.Annotation;

/**
 * A chart model that also holds annotations.
 */
public interface AnnotatedChartModel extends ChartModel {
    int getAnnotationCount();

    Annotation getAnnotation(int index);

    boolean isAnnotationsVisible();

    void setAnnotationsVisible(boolean annotationsVisible);
}
