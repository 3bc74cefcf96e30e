// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel that can name a class and an editor context per cell (by default the column's class and none).
 */
public class DefaultContextSensitiveTableModel extends DefaultTableModel {
    public DefaultContextSensitiveTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    public Class<?> getCellClassAt(int row, int column) {
        return getColumnClass(column);
    }
}
