// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table header with a group area above the column row; the column row keeps the height of a plain header.
 */
public class GroupTableHeader extends JTableHeader {
    private boolean _groupHeaderEnabled;

    public GroupTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
    }

    public boolean isGroupHeaderEnabled() {
        return _groupHeaderEnabled;
    }

    public void setGroupHeaderEnabled(boolean groupHeaderEnabled) {
        _groupHeaderEnabled = groupHeaderEnabled;
    }

    public int getActualHeaderHeight() {
        return _groupHeaderEnabled ? getHeight() / 2 : getHeight();
    }

    public int getActualHeaderY() {
        return getHeight() - getActualHeaderHeight();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return _groupHeaderEnabled ? new Dimension(size.width, size.height * 2) : size;
    }
}
