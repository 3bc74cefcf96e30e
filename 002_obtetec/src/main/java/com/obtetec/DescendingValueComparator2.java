package com.obtetec;

import java.util.Comparator;

class DescendingValueComparator2 implements Comparator<Integer>
{
	final RelocateMutation owner;
	final double[] values;

	DescendingValueComparator2(RelocateMutation theOwner, double[] theValues)
	{
		owner = theOwner;
		this.values = theValues;
	}


	public int compare(Integer o1, Integer o2)
	{
		// Negating both values makes Double.compare sort the indices by descending value. NaN
		// still sorts last.
		return Double.compare(-this.values[o1.intValue()],
				-this.values[o2.intValue()]);
	}
}
