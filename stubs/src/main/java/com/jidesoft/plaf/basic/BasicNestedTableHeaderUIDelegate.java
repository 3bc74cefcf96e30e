// Stand-in for the JIDE grid component library (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Paints a NestedTableHeader: each column group in one header row at its depth, spanning its columns, and each column
 * from the row below its innermost group down to the bottom of the header.
 */
public class BasicNestedTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate {
    public BasicNestedTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        super(tableHeader, cellRendererPane);
    }

    @Override
    public void paint(Graphics g) {
        if (!(_header instanceof NestedTableHeader)) {
            super.paint(g);
            return;
        }
        NestedTableHeader header = (NestedTableHeader) _header;
        int rowHeight = _header.getHeight() / header.getRowCount();
        for (TableColumnGroup group : header.getColumnGroups()) {
            paintGroup(g, group, 0, rowHeight);
        }
        for (int column = 0; column < _header.getColumnModel().getColumnCount(); column++) {
            TableColumn tableColumn = _header.getColumnModel().getColumn(column);
            Rectangle rect = _header.getHeaderRect(column);
            rect.y = header.getDepth(tableColumn) * rowHeight;
            rect.height = _header.getHeight() - rect.y;
            paintCell(g, rect, column, tableColumn.getHeaderValue(), false, false, hasFocus(column));
        }
    }

    private void paintGroup(Graphics g, TableColumnGroup group, int level, int rowHeight) {
        Rectangle rect = null;
        for (int column = 0; column < _header.getColumnModel().getColumnCount(); column++) {
            if (group.contains(_header.getColumnModel().getColumn(column))) {
                rect = rect == null ? _header.getHeaderRect(column) : rect.union(_header.getHeaderRect(column));
            }
        }
        if (rect == null) {
            return;
        }
        paintCell(g, new Rectangle(rect.x, level * rowHeight, rect.width, rowHeight), group);
        for (Object child : group.getChildren()) {
            if (child instanceof TableColumnGroup) {
                paintGroup(g, (TableColumnGroup) child, level + 1, rowHeight);
            }
        }
    }

    protected void paintCell(Graphics g, Rectangle cellRect, TableColumnGroup columnGroup) {
        Component component = _header.getDefaultRenderer().getTableCellRendererComponent(_header.getTable(), columnGroup.getHeaderValue(), false, false, -1, -1);
        _cellRendererPane.paintComponent(g, component, _header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }
}
