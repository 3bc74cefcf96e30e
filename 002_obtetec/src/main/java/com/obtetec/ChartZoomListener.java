/*
 * Implements drag-to-zoom and click-to-go-back on the chart held in model. A rectangle selection
 * pushes the current output ranges onto the chart's zoom stack and sets both axes to the user
 * coordinates under the rectangle's corners. A point selection pops the last frame and restores
 * its numeric ranges.
 */
package com.obtetec;

import com.jidesoft.chart.event.ChartSelectionEvent;
import com.jidesoft.chart.event.PointSelectionEvent;
import com.jidesoft.chart.event.RectangleSelectionEvent;
import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.chart.event.ZoomListener;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

class ChartZoomListener implements ZoomListener {
	final InteractiveChart model;

	ChartZoomListener(InteractiveChart model){
		this.model = model;
	}
	
	public void zoomChanged(final ChartSelectionEvent e) {
		
		if (e instanceof RectangleSelectionEvent) {

			Range xrange = model.getXAxis().getOutputRange();
			Range yrange = model.getYAxis().getOutputRange();
			
			ZoomFrame zoomFrame = new ZoomFrame(xrange, yrange);
			model.getZoomStack().push(zoomFrame);
			
			Rectangle rect = (Rectangle) e.getLocation();
			Point p1 = rect.getLocation();
			// p1 is the top-left pixel corner and p2 the bottom-right one; for example, x 100, y
			// 50, width 200 and height 100 put p2 at (300, 150).
			Point p2 = new Point(rect.x + rect.width, rect.y + rect.height);

			assert p2.x >= p1.x;
			Point2D ppp1 = model.calculateUserPoint(p1);
			Point2D ppp2 = model.calculateUserPoint(p2);
			
			// If either corner has no user point, the axes stay unchanged, but the frame pushed
			// above remains on the stack.
			if (ppp1 != null && ppp2 != null ) {
				if (xrange instanceof NumericRange) {
					assert ppp1.getX() <= ppp2.getX();

					NumericRange xRangeNew = new NumericRange(ppp1.getX(), ppp2.getX());
					model.getXAxis().setRange(xRangeNew);
				}
				if (yrange instanceof NumericRange) {
					assert ppp1.getY() >= ppp2.getY();

					// Pixel y grows downward, so the top corner p1 maps to the larger data y and
					// becomes the range maximum.
					NumericRange yRangeNew = new NumericRange(ppp2.getY(), ppp1.getY());
					model.getYAxis().setRange(yRangeNew);
				}
			}
		}
		else if (e instanceof PointSelectionEvent) {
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
				 
			}
		}
	
	}

}
