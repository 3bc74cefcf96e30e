/*
 * Chart point whose x is read back through a scale and offset held in static fields, shared by
 * every instance and read by TransformedChartModel. parseDate sets a base time from a date string,
 * and setDaysMode then switches x between raw values and milliseconds counted from that base.
 */
package com.obtetec;

import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.range.Positionable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class DateTimeChartPoint extends ChartPoint {
	/**
	 * Milliseconds of the last parsed date; setDaysMode copies it into offset, so parseDate must
	 * run first.
	 */
	private static double baseTime = 0.;
	private static double offset = 0.;
	private static double scale = 1.;
	static final Pattern patternDashed = Pattern.compile("\\d{2}-[A-Za-z]{3}-\\d{4}");
	static final Pattern patternSlashed = Pattern.compile("\\d{2}/[A-Za-z]{3}/\\d{4}");
	static final Pattern patternSpaced = Pattern.compile("\\d{2}\\s+[A-Za-z]{3}\\s+/\\d{4}");
	private static final SimpleDateFormat formatDashed = new SimpleDateFormat("dd-MMM-yyyy");
	private static final SimpleDateFormat formatSlashed = new SimpleDateFormat("dd/MMM/yyyy");
	private static final SimpleDateFormat formatSpaced = new SimpleDateFormat("dd MMM yyyy");
	private static final Logger logger = Logger.getLogger("ObteTec");
	
	public static double getScale() {return scale;}
	public static double getOffset() {return offset;}
	public static void setOffset(double offset) {DateTimeChartPoint.offset = offset;}
	public DateTimeChartPoint(double x, double y) {
		super(x, y);
	}

	@Override
	public Positionable getX() {
		// In days mode a raw x of 2 yields 2 * 86,400,000 + baseTime, two days after the base date
		// in milliseconds.
		return new RealPosition(super.getX().position() * getScale() + getOffset());
	}
	@Override
	public String toString() {
		return String.format("#<DateTimeChartPoint x=%s y=%s", getX(), getY());
	}
	public static void setDaysMode(boolean value) {
		if (value) {
			setScale(60*60*24*1000);
			setOffset(baseTime);
		} else {
			setScale(1.);
			setOffset(0.);
		}
	}
	public static void setScale(double scale) {
		DateTimeChartPoint.scale = scale;
	}

	/**
	 * A string matching none of the three layouts resets baseTime to 0; a parse failure is logged
	 * and leaves baseTime unchanged.
	 */
	public static void parseDate(String value) {
		try {
			
			if (Pattern.matches("\\d{2}-[A-Za-z]{3}-\\d{4}", value)) {
				baseTime = formatDashed.parse(value).getTime();
			} else if (Pattern.matches("\\d{2}/[A-Za-z]{3}/\\d{4}", value)) {
				baseTime = formatSlashed.parse(value).getTime();
			} else if (Pattern.matches("\\d{2}\\s+[A-Za-z]{3}\\s+\\d{4}", value)) {
				baseTime = formatSpaced.parse(value).getTime();
			} else baseTime = 0.;
		} catch (ParseException pe) {
			logger.log(Level.SEVERE, "", pe);
		}
	}

}
