// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Row mapping through table model wrappers. No wrapping models are used here (sorting goes through JTable row
 * sorters), so a row of a model is its actual row.
 */
public final class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    public static int getActualRowAt(TableModel model, int row, Class<?> stopAt) {
        return row;
    }
}
