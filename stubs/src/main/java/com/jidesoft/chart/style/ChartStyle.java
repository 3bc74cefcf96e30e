// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.style;

import java.awt.Color;

import com.jidesoft.chart.PointShape;

/**
 * How a chart model (or a highlight) is drawn: lines, points and bars with their colours and sizes. A chart keeps
 * the very object it is given, so later changes show at the next repaint.
 */
public class ChartStyle {
    private boolean _linesVisible = true;
    private boolean _pointsVisible = true;
    private boolean _barsVisible;
    private Color _lineColor;
    private Color _pointColor;
    private int _lineWidth = 1;
    private int _pointSize = 6;
    private PointShape _pointShape = PointShape.DISC;
    private BarStyle _barStyle;

    public ChartStyle() {
    }

    /** Lines only, in the given colour. */
    public ChartStyle(Color lineColor) {
        _lineColor = lineColor;
        _pointColor = lineColor;
        _pointsVisible = false;
    }

    /** Points only, of the given colour and shape. */
    public ChartStyle(Color pointColor, PointShape shape) {
        _pointColor = pointColor;
        _lineColor = pointColor;
        _pointShape = shape;
        _linesVisible = false;
    }

    /** Points and lines. */
    public ChartStyle(Color pointColor, PointShape shape, Color lineColor) {
        _pointColor = pointColor;
        _pointShape = shape;
        _lineColor = lineColor;
    }

    public ChartStyle(ChartStyle copy) {
        _linesVisible = copy._linesVisible;
        _pointsVisible = copy._pointsVisible;
        _barsVisible = copy._barsVisible;
        _lineColor = copy._lineColor;
        _pointColor = copy._pointColor;
        _lineWidth = copy._lineWidth;
        _pointSize = copy._pointSize;
        _pointShape = copy._pointShape;
        _barStyle = copy._barStyle == null ? null : new BarStyle(copy._barStyle);
    }

    public ChartStyle withPointsAndLines() {
        _pointsVisible = true;
        _linesVisible = true;
        return this;
    }

    public boolean isLinesVisible() {
        return _linesVisible;
    }

    public void setLinesVisible(boolean linesVisible) {
        _linesVisible = linesVisible;
    }

    public boolean isPointsVisible() {
        return _pointsVisible;
    }

    public void setPointsVisible(boolean pointsVisible) {
        _pointsVisible = pointsVisible;
    }

    public boolean isBarsVisible() {
        return _barsVisible;
    }

    public void setBarsVisible(boolean barsVisible) {
        _barsVisible = barsVisible;
    }

    public BarStyle getBarStyle() {
        return _barStyle;
    }

    public void setBarStyle(BarStyle barStyle) {
        _barStyle = barStyle;
    }

    public Color getLineColor() {
        return _lineColor;
    }

    public void setLineColor(Color lineColor) {
        _lineColor = lineColor;
    }

    public Color getPointColor() {
        return _pointColor;
    }

    public void setPointColor(Color pointColor) {
        _pointColor = pointColor;
    }

    public int getLineWidth() {
        return _lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        _lineWidth = lineWidth;
    }

    public int getPointSize() {
        return _pointSize;
    }

    public void setPointSize(int pointSize) {
        _pointSize = pointSize;
    }

    public PointShape getPointShape() {
        return _pointShape;
    }
}
