/*
 * Applies the axis-formatting toolbar's controls to the X or Y axis label of every chart the
 * toolbar holds. Button clicks arrive in actionPerformed, which toggles bold or italic, sets the
 * font or fill color, or shows or hides grid lines. Combo-box changes arrive in itemStateChanged,
 * which sets the font name or size. Each handler reads the toolbar's axis name, state and selected
 * values through its static accessors, then updates and repaints each chart in list order. The
 * bold and italic buttons are inverted only once, after the loop, so every chart sees the same
 * prior button state.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.annotation.AbstractLabel;
import com.jidesoft.chart.axis.Axis;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*package*/ class AxisLabelListener implements ActionListener, ItemListener {

	final FormattingToolBar controls;

	AxisLabelListener(FormattingToolBar controls) {
		this.controls = controls;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With no charts there is nothing to update, and the style buttons are not flipped either.
		if (FormattingToolBar.getItems(this.controls).size() <= 0) {
			return;
		}
		for (int i = 0; i < FormattingToolBar.getItems(this.controls).size(); ++i) {
			Chart chart = (Chart) FormattingToolBar.getItems(this.controls).get(i);

			// Any axis name other than X, with case ignored, selects the Y axis.
			Axis axis = FormattingToolBar.getAxisName(this.controls).equalsIgnoreCase("X") ? chart.getXAxis() : chart.getYAxis();
			if (e.getSource() == FormattingToolBar.getBoldButton(this.controls)) {
				Font font = axis.getLabel().getFont();
				// The button state from before the flip below decides: selected means the label
				// goes back to plain, otherwise it becomes bold; deriveFont(int) replaces the
				// whole style, so italic is dropped as well.
				if(FormattingToolBar.getBoldButton(this.controls).isSelected())
				{
					font = font.deriveFont(Font.PLAIN);
					axis.getLabel().setFont(font);
				} else {
					font = font.deriveFont(Font.BOLD);
					axis.getLabel().setFont(font);
				}
				chart.repaint();
			}
			if (e.getSource() == FormattingToolBar.getItalicButton(this.controls)) {
				Font font = axis.getLabel().getFont();
				if(FormattingToolBar.getItalicButton(this.controls).isSelected())
				{
					font = font.deriveFont(Font.PLAIN);
					axis.getLabel().setFont(font);
				} else {
					font = font.deriveFont(Font.ITALIC);
					axis.getLabel().setFont(font);
				}
				chart.repaint();
			}
			if (e.getSource() == FormattingToolBar.getFontColorButton(this.controls)) {
				Color curColor = FormattingToolBar.getFontColorButton(this.controls).getLastSelectedColor();
				((AbstractLabel) axis.getLabel()).setColor(curColor);
				chart.repaint();
			}
			// The axis label must be a ColoredLabel here, or this cast throws ClassCastException.
			if (e.getSource() == FormattingToolBar.getFillColorButton(this.controls)) {
				Color curColor = FormattingToolBar.getFillColorButton(this.controls).getLastSelectedColor();
				((ColoredLabel) axis.getLabel()).setBackgroundColor(curColor);
				chart.repaint();
			}
			if (e.getSource() == FormattingToolBar.getGridCheckBox(this.controls)) {
				boolean flag = FormattingToolBar.getGridCheckBox(this.controls).isSelected();
				if(flag)
				{
					// The X axis pairs with the vertical grid lines, and any other axis with the
					// horizontal ones.
					if (FormattingToolBar.getAxisName(this.controls).equalsIgnoreCase("X"))
						chart.setVerticalGridLinesVisible(true);
					else
						chart.setHorizontalGridLinesVisible(true);
				} else {
					if (FormattingToolBar.getAxisName(this.controls).equalsIgnoreCase("X")) {
						chart.setVerticalGridLinesVisible(false);
					} else {
						chart.setHorizontalGridLinesVisible(false);
					}
				}
				chart.repaint();
			}
		}
		// flip the style buttons after the charts were updated
		if (e.getSource() == FormattingToolBar.getBoldButton(this.controls)) {
			FormattingToolBar.getBoldButton(this.controls).setSelected(!FormattingToolBar.getBoldButton(this.controls).isSelected());
		}
		if (e.getSource() == FormattingToolBar.getItalicButton(this.controls)) {
			FormattingToolBar.getItalicButton(this.controls).setSelected(!FormattingToolBar.getItalicButton(this.controls).isSelected());
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (FormattingToolBar.getItems(this.controls).size() <= 0) {
			return;
		}
		for (int i = 0; i < FormattingToolBar.getItems(this.controls).size(); ++i) {
			Chart chart = (Chart) FormattingToolBar.getItems(this.controls).get(i);
			Axis axis = FormattingToolBar.getAxisName(this.controls).equalsIgnoreCase("X") ? chart.getXAxis() : chart.getYAxis();
			if (e.getSource() == FormattingToolBar.getFontNameComboBox(this.controls))
			{
				// A deselect event returns on the first chart, so only the SELECTED event of a
				// font-name change reaches any chart.
				if(e.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}
				String fontName = (String) FormattingToolBar.getFontNameComboBox(this.controls).getSelectedItem();
				// The new font is plain at the toolbar's stored size, so choosing a font name also
				// clears bold and italic.
				Font font = new Font(fontName, Font.PLAIN, FormattingToolBar.getFontSize(this.controls));
				((AbstractLabel) axis.getLabel()).setFont(font);
				chart.repaint();
			}
			if (e.getSource() == FormattingToolBar.getFontSizeComboBox(this.controls)) {
				Font font = axis.getLabel().getFont();
				// The item must parse as an int, else NumberFormatException; the size is stored so
				// later font-name changes reuse it.
				int fontSize = Integer.parseInt((String) FormattingToolBar.getFontSizeComboBox(this.controls).getSelectedItem());

				FormattingToolBar.setFontSize(this.controls, fontSize);
				Font fontNew = font.deriveFont((float) (fontSize));
				((AbstractLabel) axis.getLabel()).setFont(fontNew);

				chart.repaint();
			}
		}
	}
}
