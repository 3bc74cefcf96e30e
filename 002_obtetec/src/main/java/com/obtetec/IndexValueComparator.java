/*
 * Orders Integer indices by the double values stored at those positions in values, using
 * Double.compare, so sorting indices yields ascending value order.
 */
package com.obtetec;

import java.util.Comparator;

class IndexValueComparator implements Comparator<Integer> {
	final double[] values;
	final PlotCellRenderer model;

	IndexValueComparator(PlotCellRenderer model, double[] values) {
		this.model = model;
		this.values = values;
	}

	@Override
	public int compare(Integer index1, Integer index2) {
			return Double.compare(values[index1.intValue()], values[index2.intValue()]);
	}

}
