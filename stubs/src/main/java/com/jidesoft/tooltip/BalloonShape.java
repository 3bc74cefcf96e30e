// Stand-in for the JIDE balloon tip component (com.jidesoft.tooltip), which no registry serves: called members only.
package com.jidesoft.tooltip;

import java.awt.Shape;

/**
 * The outline of a balloon tip: a body with an arrow below it whose vertex points at the anchor.
 */
public interface BalloonShape {
    /** The arrow's height for a body of that height. */
    int getArrowHeight(int bodyHeight);

    /** Where along the width the vertex lies, as a share of the width. */
    double getVertexPosition();

    Shape createShape(int width, int bodyHeight);
}
