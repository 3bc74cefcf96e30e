// Stand-in for the JIDE grid component library (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.GroupTableHeader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Paints the column cells of a table header, one renderer component a column.
 */
public class BasicAutoFilterTableHeaderUIDelegate {
    protected JTableHeader _header;
    protected CellRendererPane _cellRendererPane;

    public BasicAutoFilterTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        _header = tableHeader;
        _cellRendererPane = cellRendererPane;
    }

    public void paint(Graphics g) {
        for (int column = 0; column < _header.getColumnModel().getColumnCount(); column++) {
            TableColumn tableColumn = _header.getColumnModel().getColumn(column);
            Rectangle rect = _header.getHeaderRect(column);
            if (_header instanceof GroupTableHeader) {
                rect.y = ((GroupTableHeader) _header).getActualHeaderY();
                rect.height = ((GroupTableHeader) _header).getActualHeaderHeight();
            }
            paintCell(g, rect, column, tableColumn.getHeaderValue(), false, false, hasFocus(column));
        }
    }

    protected boolean hasFocus(int column) {
        return _header.hasFocus() && _header.getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
    }

    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean selected, boolean isHeaderSelected, boolean focus) {
        JTable table = _header.getTable();
        TableCellRenderer renderer = _header.getDefaultRenderer();
        Component component = renderer.getTableCellRendererComponent(table, value, selected, focus, -1, columnIndex);
        _cellRendererPane.paintComponent(g, component, _header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }
}
