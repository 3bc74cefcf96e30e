// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A table model whose columns are split between tables: type 1 columns are row-header columns, type 0 regular ones.
 */
public interface MultiTableModel extends TableModel {
    int getColumnType(int column);
}
