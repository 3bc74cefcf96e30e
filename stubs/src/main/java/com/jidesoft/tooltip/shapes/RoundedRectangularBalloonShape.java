// Stand-in for the JIDE balloon tip component (com.jidesoft.tooltip), which no registry serves: called members only.
package com.jidesoft.tooltip.shapes;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

import com.jidesoft.tooltip.BalloonShape;

/**
 * A rounded rectangle with a triangular arrow under it: the arrow's base runs from arrowLeftRatio to arrowRightRatio
 * of the width, its vertex lies at vertexPosition of the width, and the body takes balloonSizeRatio of the height.
 */
public class RoundedRectangularBalloonShape implements BalloonShape {
    private double _arrowLeftRatio = 0.3;
    private double _arrowRightRatio = 0.5;
    private double _vertexPosition = 0.3;
    private double _balloonSizeRatio = 0.75;
    private int _cornerSize = 8;

    public void setArrowLeftRatio(double arrowLeftRatio) {
        _arrowLeftRatio = arrowLeftRatio;
    }

    public void setArrowRightRatio(double arrowRightRatio) {
        _arrowRightRatio = arrowRightRatio;
    }

    public void setVertexPosition(double vertexPosition) {
        _vertexPosition = vertexPosition;
    }

    public double getVertexPosition() {
        return _vertexPosition;
    }

    public void setBalloonSizeRatio(double balloonSizeRatio) {
        _balloonSizeRatio = balloonSizeRatio;
    }

    public void setCornerSize(int cornerSize) {
        _cornerSize = cornerSize;
    }

    public int getArrowHeight(int bodyHeight) {
        double ratio = Math.max(0.3, Math.min(1, _balloonSizeRatio));
        return (int) Math.max(6, Math.min(20, Math.round(bodyHeight * (1 - ratio) / ratio)));
    }

    public Shape createShape(int width, int bodyHeight) {
        Area area = new Area(new RoundRectangle2D.Double(0, 0, width - 1, bodyHeight, _cornerSize, _cornerSize));
        Path2D.Double arrow = new Path2D.Double();
        arrow.moveTo(width * _arrowLeftRatio, bodyHeight - 1);
        arrow.lineTo(width * _arrowRightRatio, bodyHeight - 1);
        arrow.lineTo(width * _vertexPosition, bodyHeight + getArrowHeight(bodyHeight) - 1);
        arrow.closePath();
        area.add(new Area(arrow));
        return area;
    }
}
