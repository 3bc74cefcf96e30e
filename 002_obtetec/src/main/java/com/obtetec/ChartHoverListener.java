/*
 * Forwards mouse movement over an InteractiveChart to InteractiveChart.loadAtMouseFor and mouse
 * exit to InteractiveChart.clearAndRepaintFor, both with the chart held in model; every other
 * mouse event is ignored.
 */
package com.obtetec;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class ChartHoverListener implements MouseMotionListener, MouseListener {
	final InteractiveChart model;

	ChartHoverListener(InteractiveChart model){
		this.model = model;
	}
	
	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {

		// The exact-class test skips events from any other source, including subclasses of
		// InteractiveChart.
		if (event.getSource().getClass() == InteractiveChart.class) {
			InteractiveChart.clearAndRepaintFor(model, event);
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}

	@Override
	public void mouseDragged(MouseEvent event) {
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		
		if (event.getSource().getClass() == InteractiveChart.class) {
			InteractiveChart.loadAtMouseFor(model, event);
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

}
