// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.jidesoft.chart.Chart;

/**
 * Paints a chart (shown or not) into an image at its current size.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    public static BufferedImage createImage(Chart chart) {
        return createImage(chart, BufferedImage.TYPE_INT_RGB);
    }

    public static BufferedImage createImage(Chart chart, int imageType) {
        BufferedImage image = new BufferedImage(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), imageType);
        Graphics2D g = image.createGraphics();
        boolean doubleBuffered = chart.isDoubleBuffered();
        try {
            chart.setDoubleBuffered(false);
            chart.paint(g);
        } finally {
            chart.setDoubleBuffered(doubleBuffered);
            g.dispose();
        }
        return image;
    }

    /** The ARGB pixels of a region of the image, row by row, into buffer (a new array if it is too small). */
    public static int[] getPixels(BufferedImage image, int x, int y, int width, int height, int[] buffer) {
        if (buffer == null || buffer.length < width * height) {
            buffer = new int[width * height];
        }
        return image.getRGB(x, y, width, height, buffer, 0, width);
    }
}
