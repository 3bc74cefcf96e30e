package com.jidesoft.plaf.synthetica;

import com.jidesoft.plaf.basic.BasicGroupTableHeaderUIDelegate;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * The table header renderer for GroupTableHeader in synthetica.
 * <p/>
 * Group cells are always painted without selection and focus.
 */
public class SyntheticaGroupTableHeaderUIDelegate extends BasicGroupTableHeaderUIDelegate {
    public SyntheticaGroupTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        super(tableHeader, cellRendererPane);
    }

    @Override
    protected void paintGroupCell(Graphics g, Rectangle cellRect, int row, Object value, boolean isSelected, boolean hasFocus) {
        // The incoming isSelected and hasFocus flags are dropped, and only the rectangle, row and
        // value reach super.
        super.paintGroupCell(g, cellRect, row, value, false, false);
    }
}
