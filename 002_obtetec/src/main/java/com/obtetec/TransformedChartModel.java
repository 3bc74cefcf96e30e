/*
 * Chart model whose x range is mapped through DateTimeChartPoint's shared scale and offset, so the
 * axis matches the transformed point x values.
 */
package com.obtetec;

import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

public class TransformedChartModel extends DefaultChartModel {

	@Override
	public Range<Double> getXRange() {
		double scale = DateTimeChartPoint.getScale();
		double offset = DateTimeChartPoint.getOffset();
		Range<?> xRange = super.getXRange();
		// In days mode a raw range of 0..3 becomes baseTime..baseTime + 259,200,000.
		double min = xRange.minimum() * scale + offset;
		double max = xRange.maximum() * scale + offset;
		return (Range) new NumericRange(min, max);
	}
}
