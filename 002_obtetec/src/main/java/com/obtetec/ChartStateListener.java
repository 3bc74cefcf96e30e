/*
 * Applies the range edits and back requests that an AxisRangeModel announces through
 * property-change events to the chart held in model. PROP_DATACHANGED first pushes the current x
 * and y output ranges onto the chart's zoom stack, then parses the model's four bound strings into
 * new axis ranges. PROP_BACK pops the latest frame, restores it and writes its bounds back into
 * the info panel. ChartZoomListener pushes onto and pops from the same stack, so back steps undo
 * drag zooms and typed ranges in a single order.
 */
package com.obtetec;

import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChartStateListener implements PropertyChangeListener {
	final InteractiveChart model;

	ChartStateListener(InteractiveChart model){
		this.model = model;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// only events from an AxisRangeModel are handled

		if (event.getSource().getClass() != AxisRangeModel.class) {
			return;
		}


		if (event.getPropertyName().equals("PROP_DATACHANGED")) {

				Range xrange = model.getXAxis().getOutputRange();
				Range yrange = model.getYAxis().getOutputRange();
				ZoomFrame zoomFrame = new ZoomFrame(xrange, yrange);
				
				model.getZoomStack().push(zoomFrame);

				// Bounds must be numeric text; otherwise a NumberFormatException propagates after
				// the frame above has already been pushed.
				double xmax = Double.parseDouble(((AxisRangeModel) event.getSource()).getMaxXValue());
				double xmin = Double.parseDouble(((AxisRangeModel) event.getSource()).getMinXValue());
				
				double ymax = Double.parseDouble(((AxisRangeModel) event.getSource()).getMaxYValue());
				double ymin = Double.parseDouble(((AxisRangeModel) event.getSource()).getMinYValue());
				
				NumericRange xRangeNew = new NumericRange(xmin, xmax);
				NumericRange yRangeNew = new NumericRange(ymin, ymax);
				
				model.getXAxis().setRange(xRangeNew);
				model.getYAxis().setRange(yRangeNew);
				
				model.repaint();

		}
		else if (event.getPropertyName().equals("PROP_BACK")) {
			
			// When the stack is empty, a back request changes nothing.
			if (model.getZoomStack().size() > 0) {
				ZoomFrame zooframe = model.getZoomStack().pop();
				Range xrange = zooframe.getXRange();
				Range yrange = zooframe.getYRange();
				if (xrange instanceof NumericRange) {
					model.getXAxis().setRange(xrange);
				}
				if (yrange instanceof NumericRange) {
					model.getYAxis().setRange(yrange);
				}
				
				
				InteractiveChart.infoPanelOf(model).setMaxXValue(xrange.maximum() + ("" ));
				InteractiveChart.infoPanelOf(model).setMinXValue(xrange.minimum() + ("" ));
				InteractiveChart.infoPanelOf(model).setMaxYValue(yrange.maximum() + ("" ));
				InteractiveChart.infoPanelOf(model).setMinYValue(yrange.minimum() + ("" ));
				
				model.repaint();
			}
		}

	}

}
