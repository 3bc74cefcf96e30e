/*
 * On a mouse press over an InteractiveChart, toggles the chart's info popup. A plain right-button
 * press shows it under the cursor, filled with the current axis output ranges, or hides it if it
 * is already visible; any other press hides a visible popup. The popup is created once through
 * InteractiveChart.createInfoPopupFor and stored on the chart for reuse, and the other callbacks
 * do nothing.
 */
package com.obtetec;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.range.Range;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public class ChartPopupListener implements MouseListener {
	final InteractiveChart model;

	ChartPopupListener(InteractiveChart model){
		this.model = model;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
		if (event.getSource().getClass() == InteractiveChart.class) {

		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		
		if (event.getSource().getClass() == InteractiveChart.class) {

		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
		if (event.getSource().getClass() == InteractiveChart.class) {

		}
	}

	@Override
	public void mousePressed(MouseEvent event) {

		if (event.getSource().getClass() == InteractiveChart.class) {

			// right button pressed without Ctrl toggles the info popup
			if ((event.getModifiersEx() & (InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) == InputEvent.BUTTON3_DOWN_MASK) {

				if (model.getInfoPopup() == null) {
					
					model.setInfoPopup(InteractiveChart.createInfoPopupFor(model));
				}

				// These settings are applied again on every right press, not only when the popup
				// is first created.
				model.getInfoPopup().setOwner(model);
				model.getInfoPopup().setResizable(true);
				model.getInfoPopup().setMovable(true);
				model.getInfoPopup().setAttachable(true);
								
				if (!model.getInfoPopup().isPopupVisible()) {

					
					// Centres the popup horizontally on the cursor and places it 10 pixels below,
					// then converts chart coordinates to screen coordinates for showPopup.
					Point point = new Point(event.getX() - model.getInfoPopup().getWidth() / 2, event.getY() + 10);
					SwingUtilities.convertPointToScreen(point, model);
					Range xrange = model.getXAxis().getOutputRange();
					Range yrange = model.getYAxis().getOutputRange();

					// Concatenating with an empty string stores each range bound as its decimal
					// text.
					InteractiveChart.infoPanelOf(model).setMaxXValue(xrange.maximum() + ("" ));
					InteractiveChart.infoPanelOf(model).setMinXValue(xrange.minimum() + ("" ));
					InteractiveChart.infoPanelOf(model).setMaxYValue(yrange.maximum() + ("" ));
					InteractiveChart.infoPanelOf(model).setMinYValue(yrange.minimum() + ("" ));
					
					model.getInfoPopup().showPopup(point.x, point.y, model);
				}
				else {
					model.getInfoPopup().hidePopup();
				}
			}
			else if (model.getInfoPopup() != null && model.getInfoPopup().isPopupVisible()) {
				model.getInfoPopup().hidePopup();
			}
		}
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
		if (event.getSource().getClass() == InteractiveChart.class) {

		}
	}

}
