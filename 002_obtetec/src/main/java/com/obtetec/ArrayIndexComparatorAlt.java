/*
 * Orders Integer indices by the array values they select, using Double.compare, so NaN ranks above
 * every number and -0.0 below 0.0; the array is held by reference, not copied.
 */
package com.obtetec;

import java.util.Comparator;

class ArrayIndexComparatorAlt implements Comparator<Integer>
{
	final double[] array;
	final ChartCellRenderer cellRenderer;

	ArrayIndexComparatorAlt(ChartCellRenderer cellRenderer, double[] array)
	    {
		this.cellRenderer = cellRenderer;
	        this.array = array;
	    }

		@Override
		public int compare(Integer o1, Integer o2) {

			int value = Double.compare(array[o1], array[o2]);

			return value;
		}
	}
