// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * A JTable that can show a NestedTableHeader (rows of column groups above the column names).
 */
public class JideTable extends JTable {
    private boolean _nestedTableHeader;
    private boolean _columnAutoResizable;

    public JideTable() {
    }

    /** With true the header becomes a NestedTableHeader on this table's columns; with false a plain header. */
    public void setNestedTableHeader(boolean nestedTableHeader) {
        if (nestedTableHeader == _nestedTableHeader) {
            return;
        }
        _nestedTableHeader = nestedTableHeader;
        setTableHeader(nestedTableHeader ? new NestedTableHeader(getColumnModel()) : createDefaultTableHeader());
    }

    /** Whether columns may be resized to fit their content; kept as a setting, the JTable resize mode is unchanged. */
    public void setColumnAutoResizable(boolean columnAutoResizable) {
        _columnAutoResizable = columnAutoResizable;
    }
}
