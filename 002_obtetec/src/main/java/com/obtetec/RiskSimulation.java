/*
 * Holds the per-variable settings of a simulation run and writes one run's summary table.
 * writeResults takes the first entry of values as normalized start values and maps each one to
 * real units with its scale and offset. It then overrides the start value of each BHP variable
 * whose well has a matching BHP_ entry in the limit map. A ReservoirSolver is run through a
 * TaskRunner, and the runner's times and rows are written as comma-separated lines. Categories,
 * labels, scales and offsets are read by the same index as variables.
 */
package com.obtetec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RiskSimulation{
  public ArrayList values;
  public RegressionProblem[] variables;

	double maxValue = -Double.MAX_VALUE;

  double minFirst = Double.MAX_VALUE;

  double minSecond = Double.MAX_VALUE;

  double minThird = Double.MAX_VALUE;

  double minFourth = Double.MAX_VALUE;

  private ArrayList pending = null;

  public int iterations = 0;
  public int counter = 0;
  private ArrayList primaryResults = new ArrayList<>();
  private ArrayList secondaryResults = new ArrayList<>();
  public ArrayList categories;

  public ArrayList labels;

  public ArrayList<Double> offsets;
  public ArrayList<Double> scales;

  public boolean[] flags;
  private float tolerance;
  public int[] indices;
  public int size;
  public double limit;

  private static int threadCount = Config.threadCount;
  final ExecutorService executor = Executors.newFixedThreadPool(threadCount);
  private CompletionService<ArrayList> primaryService = new ExecutorCompletionService(executor);
  private CompletionService<ArrayList> secondaryService = new ExecutorCompletionService(executor);
  private static final Logger logger;
  
  static {
	  	logger = Logger.getLogger("ObteTec");
  }

  /**
   * Keeps the passed lists and arrays as given, without copying them; aPostRunMultiplier is stored
   * as limit.
   */
  public RiskSimulation(ArrayList aCategories, ArrayList aLabels,
          boolean[] aFlags, ArrayList someValues, RegressionProblem[] someVariables,
          ArrayList aSetOfOffsets, ArrayList aSetOfScales, float aTolerance,
          int[] someIndices, int aSize, double aPostRunMultiplier)
          throws ClassNotFoundException
  {
	  values = someValues;
	  variables = someVariables;
	  flags = aFlags;
	  categories = aCategories;
	  labels = aLabels;
	  offsets = aSetOfOffsets;
	  scales = aSetOfScales;
	  tolerance = aTolerance;
	  indices = someIndices;
	  size = aSize;
	  limit = aPostRunMultiplier;
  }

  public ArrayList getValues() {
		return values;
	}

	public void writeResults(int id, HashMap wellLimits) {
		int numDearns = variables.length;
		ArrayList valuesList = getValues();
		int totalSize = valuesList.size();
		
		// Only the first entry of values is read here, and it must be a double[] at least as long
		// as variables.
		double[] startValues = ((double[])valuesList.get(0)).clone();
		double[] v = new double[numDearns];
		for (int i = 0; i < numDearns; i++) {
	  		  // For example, a start value of 0.5 with scale 200 and offset 100 gives 200.
	  		  v[i] = (startValues[i] * scales.get(i).doubleValue()) + offsets.get(i).doubleValue();
		}			
		
		// BHP limits replace the start values of the matching well's BHP variables
		String[] temp = new String[wellLimits.size()];
		String[] keySet = (String[]) wellLimits.keySet().toArray(temp);
		for (int i = 0; i < keySet.length; i++) {
			String key = keySet[i];
			// Every map value is unboxed as a Double, whether or not its key names a BHP limit.
			double killPressure = (Double) wellLimits.get(key);
			boolean isBhp = key.startsWith("BHP");
			if (isBhp) {
				// A key such as BHP_P1 becomes P1 and replaces the start value of each variable
				// named BHP on well P1.
				key = key.replace("BHP_", "");
				for (int j = 0; j < numDearns; j++) {
					RegressionProblem var = variables[j];
					isBhp = var.variableName.equals("BHP");
					if (isBhp && var.wellName.equals(key)) {
						v[j] = killPressure;
					}
				}
			}
		}

		
		ReservoirSolver solver = new ReservoirSolver(this, valuesList, wellLimits, 0.0D, tolerance, v);
		TaskRunner runner = new TaskRunner();
		try {
			// A failing run is only logged, and the file below is still written from whatever
			// times and rows the runner holds.
			runner.run(solver);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "", e);
		}
		
		String filename = ScenarioRunner.getRunName(id);
		String subName = ScenarioRunner.getSummaryExtension();
		File path = ScenarioRunner.getResultDir(id);
		File results = new File(path, filename + "." + subName);
		BufferedWriter fw = null;
		try {
			fw = new BufferedWriter(new FileWriter(results));
			String s = "";
			String s1 = "Time";
			// column of the field pressure, added to every BHP column below
			int timeIndex = 0;
			for (int i = 0; i < numDearns; i++) {
				RegressionProblem var = variables[i];
				s = s + "," + categories.get(i);
				s1 = s1 + "," + labels.get(i);
				if (categories.get(i).equals("Field")
						&& labels.get(i).equals("Pressure")) {
					timeIndex = i;
				}
			}
			double[] result = new double[runner.times.size()];
			for (int i = 0; i < runner.times.size(); i++) {
				double t = runner.times.get(i).doubleValue();
				double[] s2 = runner.rows.get(i);
				result[i] =  s2[timeIndex];
			}
			// The category line begins with an empty cell, so each category stands above its label
			// in the line under it.
			fw.write(s);
			fw.newLine();
			fw.write(s1);
			fw.newLine();
			for (int i = 0; i < runner.times.size(); i++) {
				String s6 = "";
				double timeVal = runner.times.get(i).doubleValue();
				s6 = s6 + timeVal;
				double[] s5 = runner.rows.get(i);
				for (int j = 0; j < s5.length; j++) {
					double s7 = s5[j];
					// Labels are indexed by the row's column. For example, a BHP value of 30 at a
					// field pressure of 250 is written as 280.
					if (labels.get(j).equals("BHP")) {
						s7 = s7 + result[i];
					}
					s6 = s6 + "," + s7;
				}
				fw.write(s6);
				fw.newLine();
			}
			fw.flush();
			fw.close();
			return;
		} catch (Exception ex) {
			// Write errors are logged, not thrown, so the caller cannot tell whether the file is
			// complete.
			logger.log(Level.SEVERE, "", ex);
			return;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}
}
