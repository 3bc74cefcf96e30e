/*
 * Reads a two-page text summary built here and checks that each well gets its vectors, scaled by
 * the page's multiplier row, plus its own Time list. It then reads a formatted RFT file into the
 * same well and vector lists and checks the values filed under the well and the record's time.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Eclipse100 result readers: the text summary (RSM) and the formatted RFT file. */
public class EclipseResultReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one table row: a leading space, then each column left-justified in 13 characters, so
	 * headers and data line up and an empty string leaves a blank 13-space cell.
	 */
	private static String line(String... columns) {
		StringBuilder line = new StringBuilder(" ");
		for (String column : columns)
			line.append(String.format("%-13s", column));
		return line.append("\n").toString();
	}

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void theSummaryPagesGiveEachWellItsScaledVectorsAndOneTimeListAndTheRftGivesThemByTime() throws Exception {
		String dashes = " -------------------------------------------------------\n";
		// Page layout: a 1 marker, dashed rules around the title, then rows of names, units,
		// multipliers and wells, a rule, and the data rows. The *10**3 under FOPR turns 1.5 and
		// 1.4 into 1500 and 1400, and FOPR's blank well cell files it under Field.
		String page1 = "1\n" + dashes + " SUMMARY OF RUN CASE\n" + dashes + line("TIME", "WOPR", "WWCT", "FOPR")
				+ line("DAYS", "STB/DAY", "", "STB/DAY") + line("", "", "", "*10**3") + line("", "P1", "P1", "") + dashes
				+ line("0", "100", "0.1", "1.5") + line("30", "90", "0.2", "1.4");
		String page2 = "1\n" + dashes + " SUMMARY OF RUN CASE\n" + dashes + line("TIME", "WOPR") + line("DAYS", "STB/DAY")
				+ line("", "") + line("", "P2") + dashes + line("0", "50") + line("30", "45");
		ArrayList<String> wells = new ArrayList<String>(), vectors = new ArrayList<String>();
		HashMap<String, HashMap<String, ArrayList<Float>>> results = new HashMap<String, HashMap<String, ArrayList<Float>>>();

		ProjectIO.readEclipseSummary(write("CASE.rsm", page1 + page2), wells, vectors, results, false);

		// P1 is listed once although two of its columns appear, Field follows from the FOPR
		// column, and P2 comes from the second page.
		assertEquals(Arrays.asList("P1", "Field", "P2"), wells);
		assertEquals(Arrays.asList(100f, 90f), results.get("P1").get("WOPR"));
		assertEquals(Arrays.asList(0.1f, 0.2f), results.get("P1").get("WWCT"));
		assertEquals(Arrays.asList(1500f, 1400f), results.get("Field").get("FOPR"));
		assertEquals(Arrays.asList(50f, 45f), results.get("P2").get("WOPR"));
		assertEquals(Arrays.asList(0f, 30f), results.get("P1").get("Time"));
		assertEquals(Arrays.asList(0f, 30f), results.get("P2").get("Time"));

		// Each record is a header of quoted name, value count and type, then its values; the
		// second WELLETC item names the well, and DEPTH and PRESSURE are filed as Depth and
		// RFT_pressure under time 30.0.
		String rft = " 'TIME    '           1 'REAL'\n   0.30000000E+02\n"
				+ " 'WELLETC '           3 'CHAR'\n 'DAYS    ' 'P1      ' '        '\n"
				+ " 'DEPTH   '           2 'REAL'\n   0.20000000E+04   0.20100000E+04\n"
				+ " 'PRESSURE'           2 'REAL'\n   0.25000000E+03   0.25100000E+03\n";
		ArrayList<Double> times = new ArrayList<Double>();
		HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> byTime = new HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>>();

		ProjectIO.readEclipseRft(write("CASE.frft", rft), wells, vectors, times, byTime);

		assertEquals(Arrays.asList(30.0), times);
		assertEquals(Arrays.asList(2000f, 2010f), byTime.get("P1").get(30.0).get("Depth"));
		assertEquals(Arrays.asList(250f, 251f), byTime.get("P1").get(30.0).get("RFT_pressure"));
	}
}
