// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.render;

import java.awt.Color;
import java.awt.Graphics2D;

import com.jidesoft.chart.PointShape;

/**
 * Draws one chart point at its pixel position.
 */
public interface PointRenderer {
    void renderPoint(Graphics2D g, double x, double y, Color color, PointShape shape, int size);
}
