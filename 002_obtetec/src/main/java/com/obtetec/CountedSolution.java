/*
 * Pairs a Solution with an occurrence count that starts at one and grows by whatever amount
 * increment is given.
 */
package com.obtetec;

import jmetal.base.Solution;

public class CountedSolution {
	final PopulationList owner;
	private Solution solution;
	private int count;
	
	public CountedSolution(PopulationList theOwner, Solution aSolution) {
		owner = theOwner;
		solution = aSolution;
		count = 1;
	}
	
	public void increment(int by) {
		count = count + by;
	}
	
	public int getCount() {
		return count;
	}
	
	public Solution getSolution() {
		return solution;
	}
}
