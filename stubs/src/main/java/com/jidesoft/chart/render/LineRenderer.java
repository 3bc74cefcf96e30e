// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.render;

import java.awt.Graphics2D;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;

/**
 * Draws the line of a chart model through its points' pixel coordinates (x, y pairs; a NaN breaks the line).
 */
public interface LineRenderer {
    void renderLine(Graphics2D g, ChartModel model, ChartStyle style, double[] pixels, int pointCount);
}
