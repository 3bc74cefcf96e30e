/*
 * Loads every stored s-curve for one estimator point inside a Hibernate Work callback and adds
 * each one to the given chart as a line series. For each row, the float array is sorted, thinned
 * to about a thousand samples and paired with its percentile rank, so x is the value and y runs
 * from 0 to 100. Each series gets its own style, and the chart re-ranges after every addition. An
 * SQLException is printed and ends the loop, and the result set and statement are closed in
 * finally.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.jdbc.Work;

public class CalculationCurveLoader implements Work {

	PreparedStatement statement;
	private Chart chart;
	int estimatorPointId;
	boolean pointsVisible;
	final ChartCellRenderer model;
	
	public CalculationCurveLoader(ChartCellRenderer model, int estimatorPointId, boolean pointsVisible, Chart chart) {
		this.model = model;
		this.chart = chart;
		this.pointsVisible = pointsVisible;
		this.estimatorPointId = estimatorPointId;
	}

	public void execute(Connection connection) {
		ResultSet results = null;
		
		try {
			// The statement is held in a field so that the finally block can close it whether or
			// not the query succeeds.
			statement = connection.prepareStatement("select calculation.id, EstimatorCalculation.scurve  from EstimatorCalculation " +
												    " JOIN calculation ON Estimatorcalculation.calculationID = calculation.ID" +
												    " WHERE EstimatorCalculation.EstimatorpointID = ?");
			
			statement.setInt(1, estimatorPointId);
			results = statement.executeQuery();

			while(results.next()) {
				Array array = results.getArray("scurve");
				
				// rows without a curve are skipped
				if (array == null) {
					continue;
				}
				
				Object[] data = (Object[]) array.getArray();
				
				double[] raneseValues = new double[data.length];
				
				for (int i = 0; i < data.length; i++) {
					// Each element must be a Float; any other element type throws
					// ClassCastException, which the SQLException handler does not catch.
					float value = (Float) data[i];
					raneseValues[i] = value;
				}

				// Sorting makes the curve an empirical cumulative distribution, with the i-th
				// smallest value plotted against its rank percentile.
				Arrays.sort(raneseValues);
				
				List<ChartPoint> points = new ArrayList<ChartPoint>();
				// keep roughly 1000 points per curve
				int resolution = data.length / 1000;

				if (resolution < 1) {
					resolution = 1;
				}
				
				for (int i=0; i<data.length; i++) {
					// For example, n=5 and i=2 give 50. A single-value curve is placed at 0.
					double percentile = new Double(i) * 100.0 / Math.max(1.0, data.length - 1.0);
					
					if (i % resolution == 0) {
						points.add(new ChartPoint(raneseValues[i], percentile));
					}
					
				}
				
				String name = "Calculation " + results.getInt("id");
				ChartModel cmodel = new ImmutableChartModel(name, points);
				Color color = ChartPalette.randomColor();
				ChartStyle style = new ChartStyle(color);
				style.setLineWidth(1);
				style.setPointsVisible(false);
				chart.addModel(cmodel, style);
				chart.autoRange();
			}
			
		} catch (SQLException e) {
			e.printStackTrace(System.out);
		} finally {
			
			try {
				if (results != null) {
					results.close();
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}
	
}
