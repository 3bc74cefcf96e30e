package com.obtetec;

import java.util.ArrayList;

/**
 * The run design a KrigingRegression is fitted on: one input vector per run (the modifier values,
 * scaled to [-0.5, 0.5]) and, per modifier, its quantisation levels and its permutation table.
 */
public class RunDesign {

	/** Modifier names, one per input column. */
	public String[] variables;
	/** Number of levels per column (0 for a continuous one). */
	public int[] levels;
	/** Index of the column's permutation table, -1 for a continuous column. */
	public int[] transformIndex;
	/** Category count per column, -1 when the column has no categories. */
	public int[] categoryCounts;
	/** Number of categories in use per column, the length of its permutation. */
	public int[] usedCategoryCounts;

	private ArrayList<double[]> inputVectors;
	private double[] priorValues;

	public RunDesign(String[] variables, int[] levels, int[] transformIndex, int[] categoryCounts,
			int[] usedCategoryCounts, ArrayList<double[]> inputVectors, double[] priorValues) {
		this.variables = variables;
		this.levels = levels;
		this.transformIndex = transformIndex;
		this.categoryCounts = categoryCounts;
		this.usedCategoryCounts = usedCategoryCounts;
		this.inputVectors = inputVectors;
		this.priorValues = priorValues;
	}

	public ArrayList<double[]> getInputVectors() {
		return inputVectors;
	}

	/** The prior (central) values of the continuous columns. */
	public double[] getPriorValues() {
		return priorValues;
	}
}
