// Stand-in for the JIDE grid component library (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.GroupTableHeader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * Paints the group area of a GroupTableHeader (one group cell across the band above the column row) and the column cells
 * below it.
 */
public class BasicGroupTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate {
    public BasicGroupTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        super(tableHeader, cellRendererPane);
    }

    @Override
    public void paint(Graphics g) {
        if (_header instanceof GroupTableHeader && ((GroupTableHeader) _header).isGroupHeaderEnabled()) {
            paintGroupCell(g, new Rectangle(0, 0, _header.getWidth(), ((GroupTableHeader) _header).getActualHeaderY()), 0, null,
                    _header.getTable() != null && _header.getTable().getSelectedRowCount() > 0, _header.hasFocus());
        }
        super.paint(g);
    }

    protected void paintGroupCell(Graphics g, Rectangle cellRect, int row, Object value, boolean isSelected, boolean hasFocus) {
        Component component = _header.getDefaultRenderer().getTableCellRendererComponent(_header.getTable(), value, isSelected, hasFocus, row, -1);
        _cellRendererPane.paintComponent(g, component, _header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }
}
