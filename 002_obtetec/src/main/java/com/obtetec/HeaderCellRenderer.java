/*
 * Table cell renderer that draws cells with the look-and-feel's table header colours, font and
 * border, swapping in a focus border when the cell has focus.
 */
package com.obtetec;

import com.jidesoft.grid.VerticalTableCellRenderer;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

public class HeaderCellRenderer extends VerticalTableCellRenderer {
	protected Border plainBorder;
	protected Border focusBorder;

	public HeaderCellRenderer() {
		super();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Border cell = UIManager.getBorder("TableHeader.cellBorder");
		Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
		focusBorder = new BorderUIResource.CompoundBorderUIResource(cell,
				focus);
		Insets ins = focus.getBorderInsets(this);
		plainBorder = new BorderUIResource.CompoundBorderUIResource(cell,
				BorderFactory.createEmptyBorder(ins.top, ins.left, ins.bottom,
						ins.right));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Relies on the parent renderer returning a JLabel.
		JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		c.setBackground(UIManager.getColor("TableHeader.background"));
		c.setForeground(UIManager.getColor("TableHeader.foreground"));
		c.setFont(UIManager.getFont("TableHeader.font"));

		// Opaque so the header background colour is actually filled.
		this.setOpaque(true);
		if (!hasFocus) {
			c.setBorder(plainBorder);
		} else if (hasFocus) {
			c.setBorder(focusBorder);
		}

		return c;
	}
}
