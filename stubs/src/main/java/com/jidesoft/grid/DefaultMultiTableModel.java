// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose columns are all regular (type 0) unless a subclass says otherwise.
 */
public class DefaultMultiTableModel extends DefaultTableModel implements MultiTableModel {
    public DefaultMultiTableModel() {
    }

    public int getColumnType(int column) {
        return 0;
    }
}
