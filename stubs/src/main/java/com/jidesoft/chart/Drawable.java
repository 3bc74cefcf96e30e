// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import java.awt.Graphics;

/**
 * Something a chart paints over its plot after the models.
 */
public interface Drawable {
    void draw(Graphics g);
}
