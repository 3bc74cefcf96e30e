// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A named group of table columns and nested groups, shown as one cell above them in a NestedTableHeader.
 */
public class TableColumnGroup {
    private final String _headerValue;
    private final List<Object> _children = new ArrayList<Object>();

    public TableColumnGroup(String headerValue) {
        _headerValue = headerValue;
    }

    public void add(TableColumn column) {
        _children.add(column);
    }

    public void add(TableColumnGroup group) {
        _children.add(group);
    }

    public String getHeaderValue() {
        return _headerValue;
    }

    public List<Object> getChildren() {
        return _children;
    }

    /** The depth of the column below this group: 0 if it is not in it, 1 for a direct child, more when nested. */
    public int depthOf(TableColumn column) {
        for (Object child : _children) {
            int depth = child == column ? 1 : child instanceof TableColumnGroup ? ((TableColumnGroup) child).depthOf(column) : 0;
            if (depth > 0) {
                return child == column ? 1 : depth + 1;
            }
        }
        return 0;
    }

    public boolean contains(TableColumn column) {
        return depthOf(column) > 0;
    }

    int getLevels() {
        int levels = 1;
        for (Object child : _children) {
            if (child instanceof TableColumnGroup) {
                levels = Math.max(levels, 1 + ((TableColumnGroup) child).getLevels());
            }
        }
        return levels;
    }
}
