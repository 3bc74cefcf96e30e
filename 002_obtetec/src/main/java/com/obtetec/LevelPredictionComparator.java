/*
 * Orders integer indices by the values at those positions in the held array, largest first, by
 * comparing the negated values.
 */
package com.obtetec;

import java.util.Comparator;

class LevelPredictionComparator implements Comparator<Integer>
{
	final RelocateMutation owner;
	final double[] values;

	LevelPredictionComparator(RelocateMutation theOwner, double[] theValues)
	{
		owner = theOwner;
		this.values = theValues;
	}


	public int compare(Integer o1, Integer o2)
	{
		return Double.compare(-this.values[o1.intValue()],
				-this.values[o2.intValue()]);
	}
}
