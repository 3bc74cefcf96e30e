// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header with rows of column groups above the column row, all rows of equal height.
 */
public class NestedTableHeader extends JTableHeader {
    private final List<TableColumnGroup> _columnGroups = new ArrayList<TableColumnGroup>();

    public NestedTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }

    public void addColumnGroup(TableColumnGroup group) {
        _columnGroups.add(group);
    }

    public void clearColumnGroups() {
        _columnGroups.clear();
    }

    public List<TableColumnGroup> getColumnGroups() {
        return _columnGroups;
    }

    public int getRowCount() {
        int levels = 0;
        for (TableColumnGroup group : _columnGroups) {
            levels = Math.max(levels, group.getLevels());
        }
        return levels + 1;
    }

    /** The number of group rows above the column. */
    public int getDepth(TableColumn column) {
        for (TableColumnGroup group : _columnGroups) {
            int depth = group.depthOf(column);
            if (depth > 0) {
                return depth;
            }
        }
        return 0;
    }

    public int getActualHeaderY() {
        return getHeight() - getHeight() / getRowCount();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width, size.height * getRowCount());
    }
}
