/*
 * Holds named RGB constants, a fixed palette built from them, and two static helpers that blend
 * colours through JIDE's ColorFactory: heatColor for a four-stop gradient and randomColor for a
 * random mix of two palette entries. The class extends Color only as a holder.
 */
package com.obtetec;

import com.jidesoft.chart.util.ColorFactory;

import java.awt.Color;
import java.util.Random;

import org.apache.commons.math3.random.RandomDataImpl;

public class ChartPalette extends Color {

    /** A static holder: never built. Black as a Color. */
    private ChartPalette() {
        super(0, 0, 0);
    }

    /**
     * Each hue has four tiers: one channel at 0x80, one at 0xc0, 0xff with the others at 0x40, and
     * 0xff with the others at 0x80; mixed hues set two channels alike.
     */
    public static final Color MAROON =  new Color(0x80, 0x00, 0x00);
    public static final Color DARK_RED =  new Color(0xc0, 0x00, 0x00);
    public static final Color LIGHT_RED =  new Color(0xff, 0x40, 0x40);
    public static final Color PALE_RED =  new Color(0xff, 0x80, 0x80);

    public static final Color OLIVE =  new Color(0x80, 0x80, 0x00);
    public static final Color DARK_YELLOW =  new Color(0xc0, 0xc0, 0x00);
    public static final Color LIGHT_YELLOW =  new Color(0xff, 0xff, 0x40);
    public static final Color PALE_YELLOW =  new Color(0xff, 0xff, 0x80);

    public static final Color DARK_GREEN =  new Color(0x00, 0x80, 0x00);
    public static final Color MEDIUM_GREEN =  new Color(0x00, 0xc0, 0x00);
    public static final Color LIGHT_GREEN =  new Color(0x40, 0xff, 0x40);
    public static final Color PALE_GREEN =  new Color(0x80, 0xff, 0x80);

    public static final Color TEAL =  new Color(0x00, 0x80, 0x80);
    public static final Color MEDIUM_CYAN =  new Color(0x00, 0xc0, 0xc0);
    public static final Color LIGHT_CYAN =  new Color(0x40, 0xff, 0xff);
    public static final Color PALE_CYAN =  new Color(0x80, 0xff, 0xff);

    public static final Color NAVY =  new Color(0x00, 0x00, 0x80);
    public static final Color DARK_BLUE =  new Color(0x00, 0x00, 0xc0);
    public static final Color LIGHT_BLUE =  new Color(0x40, 0x40, 0xff);
    public static final Color PALE_BLUE =  new Color(0x80, 0x80, 0xff);

    public static final Color PURPLE =  new Color(0x80, 0x00, 0x80);
    public static final Color DARK_MAGENTA =  new Color(0xc0, 0x00, 0xc0);
    public static final Color LIGHT_MAGENTA =  new Color(0xff, 0x40, 0xff);
    public static final Color PALE_MAGENTA =  new Color(0xff, 0x80, 0xff);

	/**
	 * Six bright mid tones come first, then pink and gray, then the 0xc0, light, 0x80 and pale
	 * tiers, each ordered red, blue, green, yellow, magenta, cyan.
	 */
	public static final Color[] PALETTE = {
		    new Color(0xff, 0x55, 0x55), new Color(0x55, 0x55, 0xff),
			new Color(0x55, 0xff, 0x55), new Color(0xff, 0xff, 0x55),
			new Color(0xff, 0x55, 0xff), new Color(0x55, 0xff, 0xff),
			Color.pink, Color.gray, 
			ChartPalette.DARK_RED, ChartPalette.DARK_BLUE, 
			ChartPalette.MEDIUM_GREEN, ChartPalette.DARK_YELLOW, ChartPalette.DARK_MAGENTA, 
			ChartPalette.MEDIUM_CYAN, Color.darkGray,
			ChartPalette.LIGHT_RED, ChartPalette.LIGHT_BLUE, 
			ChartPalette.LIGHT_GREEN, ChartPalette.LIGHT_YELLOW, ChartPalette.LIGHT_MAGENTA, 
			ChartPalette.LIGHT_CYAN, Color.lightGray,
			ChartPalette.MAROON, ChartPalette.NAVY,
			ChartPalette.DARK_GREEN, ChartPalette.OLIVE, ChartPalette.PURPLE, 
			ChartPalette.TEAL,
			ChartPalette.PALE_RED, ChartPalette.PALE_BLUE,
			ChartPalette.PALE_GREEN,  ChartPalette.PALE_YELLOW, 
			ChartPalette.PALE_MAGENTA,  ChartPalette.PALE_CYAN};
	
	/**
	 * Splits p into quarter bands, each blending two stops with the band position scaled to 0..1:
	 * maroon, red, dark yellow, green, light cyan. A p of exactly 0.25, 0.5 or 0.75 enters the
	 * upper band at fraction 0, the stop the lower band ends on. For p = 0.6 the third band gives
	 * (0.6 - 0.5) * 4 = 0.4 of the way from dark yellow to green.
	 */
	public static Color heatColor(double p) {
		int indexflag = (p < 0.25) ? -1 : (p == 0.25) ? 0 : 1;
		if (indexflag < 0) {
			Color c = ColorFactory.transitionColor(ChartPalette.MAROON, Color.RED, p * 4);
			return c;
		}
		indexflag = (p < 0.5) ? -1 : (p == 0.5) ? 0 : 1;
				
		if (indexflag < 0) {
			Color c = ColorFactory.transitionColor(Color.RED, DARK_YELLOW, (p - 0.25) * 4);
			return c;
		}
		indexflag = (p < 0.75) ? -1 : (p == 0.75) ? 0 : 1;
		
		if (indexflag < 0) {
			Color c = ColorFactory.transitionColor(DARK_YELLOW, Color.GREEN, (p - 0.5) * 4);
			return c;
		}
		Color c = ColorFactory.transitionColor(Color.GREEN, LIGHT_CYAN, (p - 0.75) * 4);
		return c;
	}

	public static Color randomColor() {
		RandomDataImpl rand = new RandomDataImpl();
		Random dice = new Random();
		// Draws two different indices, so the blend never starts and ends at the same palette
		// position; the mix fraction from nextDouble lies in [0, 1).
		int[] v = rand.nextPermutation(PALETTE.length, 2);
		Color from = PALETTE[v[0]];
		Color to = PALETTE[v[1]];
		double p = dice.nextDouble();
		return ColorFactory.transitionColor(from, to, p);
	}

}
