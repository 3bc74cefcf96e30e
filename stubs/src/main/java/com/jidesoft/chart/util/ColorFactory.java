// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.util;

import java.awt.Color;

/**
 * Colour arithmetic for charts.
 */
public final class ColorFactory {
    private ColorFactory() {
    }

    /** The colour the given fraction of the way from one colour to another (the fraction is held to 0..1). */
    public static Color transitionColor(Color from, Color to, double fraction) {
        double f = Math.max(0, Math.min(1, fraction));
        return new Color(mix(from.getRed(), to.getRed(), f), mix(from.getGreen(), to.getGreen(), f),
                mix(from.getBlue(), to.getBlue(), f), mix(from.getAlpha(), to.getAlpha(), f));
    }

    /** A stronger variant of the colour: more saturated and a little darker, by amount percent. */
    public static Color intensify(Color color, int amount) {
        if (color == null) {
            return null;
        }
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float saturation = Math.min(1f, hsb[1] == 0 ? 0 : hsb[1] + amount / 50f);
        float brightness = Math.max(0f, hsb[2] - amount / 100f);
        Color c = Color.getHSBColor(hsb[0], saturation, brightness);
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), color.getAlpha());
    }

    private static int mix(int a, int b, double f) {
        return (int) Math.round(a + (b - a) * f);
    }
}
