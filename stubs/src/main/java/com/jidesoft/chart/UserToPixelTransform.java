// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import java.awt.geom.AffineTransform;

/**
 * The mapping from a chart's user (data) coordinates to its pixels, as it was when taken.
 */
public class UserToPixelTransform {
    private final AffineTransform _transform;

    public UserToPixelTransform(AffineTransform transform) {
        _transform = transform;
    }

    /** Maps user coordinates to component pixels (NaN stays NaN). */
    public AffineTransform getAffineTransformWithTranslation() {
        return new AffineTransform(_transform);
    }
}
