/*
 * Applies the title-formatting toolbar's controls to the title label of every chart the toolbar
 * holds. actionPerformed handles the bold, italic, font color and fill color buttons, and
 * itemStateChanged handles the font name and size combo boxes. Each handler reads the toolbar's
 * state through its static accessors, then updates and repaints every chart in list order. Bold
 * and italic are inverted only once, after the loop, so every chart sees the same prior button
 * state.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.annotation.AbstractLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*package*/ class TitleLabelListener implements ActionListener, ItemListener {

	final TitleFormattingToolBar controls;

	TitleLabelListener(TitleFormattingToolBar controls) {
		this.controls = controls;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With no charts the handler does nothing, not even the button flip.
		if (TitleFormattingToolBar.getStyles(this.controls).size() <= 0) {
			return;
		}
		for (int i = 0; i < TitleFormattingToolBar.getStyles(this.controls).size(); ++i) {
			Chart chart = (Chart) TitleFormattingToolBar.getStyles(this.controls).get(i);
			if (e.getSource() == TitleFormattingToolBar.getBoldButton(this.controls)) {
				Font font = ((AbstractLabel) chart.getTitle()).getFont();
				// A button that was selected before the flip returns the title to plain, otherwise
				// the title becomes bold; deriveFont(int) sets the whole style, so italic is
				// cleared as well.
				if(TitleFormattingToolBar.getBoldButton(this.controls).isSelected())
				{
					font = font.deriveFont(Font.PLAIN);
					((AbstractLabel) chart.getTitle()).setFont(font);
				} else {
					font = font.deriveFont(Font.BOLD);
					((AbstractLabel) chart.getTitle()).setFont(font);
				}
				chart.repaint();
			}
			if (e.getSource() == TitleFormattingToolBar.getItalicButton(this.controls)) {
				Font font = ((AbstractLabel) chart.getTitle()).getFont();
				if(TitleFormattingToolBar.getItalicButton(this.controls).isSelected())
				{
					font = font.deriveFont(Font.PLAIN);
					((AbstractLabel) chart.getTitle()).setFont(font);
				} else {
					font = font.deriveFont(Font.ITALIC);
					((AbstractLabel) chart.getTitle()).setFont(font);
				}
				chart.repaint();
			}
			if (e.getSource() == TitleFormattingToolBar.getFontColorButton(this.controls)) {
				Color curColor = TitleFormattingToolBar.getFontColorButton(this.controls).getLastSelectedColor();
				((AbstractLabel) chart.getTitle()).setColor(curColor);
				chart.repaint();
			}
			// The fill color needs the title to be a ColoredTextLabel; any other title type makes
			// this cast throw ClassCastException.
			if (e.getSource() == TitleFormattingToolBar.getFillColorButton(this.controls)) {
				Color curColor = TitleFormattingToolBar.getFillColorButton(this.controls).getLastSelectedColor();
				((ColoredTextLabel) chart.getTitle()).setBackgroundColor(curColor);
				chart.repaint();
			}
		}
		// flip the style buttons after the charts were updated
		if (e.getSource() == TitleFormattingToolBar.getBoldButton(this.controls)) {
			TitleFormattingToolBar.getBoldButton(this.controls).setSelected(!TitleFormattingToolBar.getBoldButton(this.controls).isSelected());
		}
		if (e.getSource() == TitleFormattingToolBar.getItalicButton(this.controls)) {
			TitleFormattingToolBar.getItalicButton(this.controls).setSelected(!TitleFormattingToolBar.getItalicButton(this.controls).isSelected());
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (TitleFormattingToolBar.getStyles(this.controls).size() <= 0) {
			return;
		}
		for (int i = 0; i < TitleFormattingToolBar.getStyles(this.controls).size(); ++i) {
			Chart chart = (Chart) TitleFormattingToolBar.getStyles(this.controls).get(i);

			if (e.getSource() == TitleFormattingToolBar.getFontNameComboBox(this.controls))
			{
				// A deselect event leaves the method on the first chart, so only the SELECTED
				// event of a font-name change reaches the charts.
				if(e.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}
				String fontName = (String) TitleFormattingToolBar.getFontNameComboBox(this.controls).getSelectedItem();
				// The new font is plain at the last size stored in the toolbar, so changing the
				// name also clears bold and italic.
				Font font = new Font(fontName, Font.PLAIN, TitleFormattingToolBar.getFontSize(this.controls));
				((AbstractLabel) chart.getTitle()).setFont(font);
				chart.repaint();
			}
			if (e.getSource() == TitleFormattingToolBar.getFontSizeComboBox(this.controls)) {
				Font font = ((AbstractLabel) chart.getTitle()).getFont();
				// The item must parse as an int, else NumberFormatException; the size is stored so
				// later font-name changes reuse it.
				int fontSize = Integer.parseInt((String) TitleFormattingToolBar.getFontSizeComboBox(this.controls).getSelectedItem());

				TitleFormattingToolBar.setFontSize(this.controls, fontSize);
				Font fontNew = font.deriveFont((float) (fontSize));
				((AbstractLabel) chart.getTitle()).setFont(fontNew);

				chart.repaint();
			}
		}
	}
}
