// Stand-in for the reservoir simulator that a run's command starts (an outside program): reads a run's deck, writes a TimeSeries result file.
package simulator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Usage: java -cp <stubs classes> simulator.StandInSimulator DECK RESULT.csv
 * <p>
 * Reads the deck: a line whose last token is a number sets a parameter (the token before it names
 * it, so the modifier lines the program writes ahead of the base deck count), a line "WELL name"
 * adds a producer. Writes RESULT.csv as the TimeSeries results: a line of well names and a line of
 * vector names, both led by the time column, then a line per time, every 30 days up to 360. Each
 * well's oil rate WOPR declines from 100 times the product of the parameters, by a year's time
 * constant, its later wells at a third less each.
 */
public class StandInSimulator {

	public static void main(String[] args) throws IOException {
		double scale = 1;
		ArrayList<String> wells = new ArrayList<String>();
		BufferedReader deck = new BufferedReader(new FileReader(args[0]));
		for (String line = deck.readLine(); line != null; line = deck.readLine()) {
			String[] tokens = line.trim().split("\\s+");
			if (tokens.length == 2 && tokens[0].equals("WELL")) {
				wells.add(tokens[1]);
			} else if (tokens.length >= 2) {
				try {
					scale *= Double.parseDouble(tokens[tokens.length - 1]);
				} catch (NumberFormatException e) {
					// not a parameter line
				}
			}
		}
		deck.close();
		BufferedWriter result = new BufferedWriter(new FileWriter(args[1]));
		StringBuilder names = new StringBuilder();
		StringBuilder vectors = new StringBuilder("Time");
		for (String well : wells) {
			names.append(",").append(well);
			vectors.append(",WOPR");
		}
		result.write(names.toString());
		result.newLine();
		result.write(vectors.toString());
		result.newLine();
		for (int t = 0; t <= 360; t += 30) {
			StringBuilder row = new StringBuilder(Double.toString(t));
			for (int w = 0; w < wells.size(); w++) {
				row.append(",").append(100 * scale * Math.pow(2.0 / 3, w) * Math.exp(-t / 365.0));
			}
			result.write(row.toString());
			result.newLine();
		}
		result.close();
		System.out.println("Run " + args[0] + ": " + wells.size() + " wells, scale " + scale);
	}
}
