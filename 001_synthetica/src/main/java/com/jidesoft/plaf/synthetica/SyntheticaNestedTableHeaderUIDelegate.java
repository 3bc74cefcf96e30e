/*
 * Paints nested header cells in Synthetica so that the real column header always fills the rows
 * from getActualHeaderY down to the bottom of the header. Any space a cell rectangle covers above
 * that is painted as a second, separate cell. Both overloads work on a copy of the given
 * rectangle, so the caller's rectangle is never changed.
 */
package com.jidesoft.plaf.synthetica;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.plaf.basic.BasicNestedTableHeaderUIDelegate;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * A special table header renderer supporting NestedTableHeader
 */
public class SyntheticaNestedTableHeaderUIDelegate extends BasicNestedTableHeaderUIDelegate {
    public SyntheticaNestedTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        super(tableHeader, cellRendererPane);
    }

    @Override
    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean selected, boolean isHeaderSelected, boolean focus) {
        // take header renderer y and height to adjust cellRect, then fill the remaining area with an empty cell.
        Rectangle normalCellRect = new Rectangle(cellRect);
        // For other headers the copy keeps the caller's rectangle, and only one cell is painted.
        if (_header instanceof NestedTableHeader) {
            normalCellRect.y = ((NestedTableHeader) _header).getActualHeaderY();
            normalCellRect.height = _header.getHeight() - normalCellRect.y;
        }
        // The selection flags are always forced to false here; only focus is passed through.
        super.paintCell(g, normalCellRect, columnIndex, value, false, false, focus);
        // Example: cellRect y 0, height 60, header height 60, actual header y 20 gives a column
        // cell at y 20 with height 40, then an empty-text cell at y 0 with height 20.
        if (cellRect.height != normalCellRect.height) {
            normalCellRect.y = cellRect.y;
            normalCellRect.height = cellRect.height - normalCellRect.height;
            // The filler cell has empty text and no focus.
            super.paintCell(g, normalCellRect, columnIndex, "", false, false, false);
        }
    }

    @Override
    protected void paintCell(Graphics g, Rectangle cellRect, TableColumnGroup columnGroup) {
        // take header renderer y and height to adjust cellRect.
        Rectangle normalCellRect = new Rectangle(cellRect);
        if (_header instanceof NestedTableHeader) {
            int actualHeaderY = ((NestedTableHeader) _header).getActualHeaderY();
            int headerHeight = _header.getHeight() - actualHeaderY;
            // The bottom edge stays fixed while the height becomes the actual header height.
            // Example: y 0, height 60, header height 60, actual header y 20 moves the cell to y 20
            // with height 40.
            if (normalCellRect.height != headerHeight) {
                normalCellRect.y = normalCellRect.y + normalCellRect.height - headerHeight;
                normalCellRect.height = headerHeight;
            }
        }
        super.paintCell(g, normalCellRect, columnGroup);
        if (cellRect.height != normalCellRect.height) {
            normalCellRect.y = cellRect.y;
            normalCellRect.height = cellRect.height - normalCellRect.height;
            // The space left above is painted with the same group, so in the example above the
            // group appears again at y 0 with height 20.
            super.paintCell(g, normalCellRect, columnGroup);
        }
    }
}
