// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import com.jidesoft.chart.PointShape;

/**
 * Draws each point as a shaded ball of its colour, whatever the shape.
 */
public class SphericalPointRenderer implements PointRenderer {
    public void renderPoint(Graphics2D g, double x, double y, Color color, PointShape shape, int size) {
        double r = size / 2.0;
        if (r <= 0) {
            return;
        }
        Color base = color == null ? g.getColor() : color;
        Point2D light = new Point2D.Double(x - r / 3, y - r / 3);
        g.setPaint(new RadialGradientPaint(light, (float) (r * 1.5), new float[] {0f, 1f}, new Color[] {Color.white, base.darker()}));
        g.fill(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
        g.setColor(base);
    }
}
