// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose renderers and editors may differ per cell: for a DefaultContextSensitiveTableModel, a column without
 * its own renderer or editor takes the table's default for the cell's class, and the check box editor where the cell's
 * editor context is BooleanCheckBoxCellEditor.CONTEXT.
 */
public class ContextSensitiveTable extends JideTable {
    public ContextSensitiveTable() {
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getModel() instanceof DefaultContextSensitiveTableModel && getColumnModel().getColumn(column).getCellRenderer() == null) {
            Class<?> cellClass = ((DefaultContextSensitiveTableModel) getModel()).getCellClassAt(convertRowIndexToModel(row),
                    convertColumnIndexToModel(column));
            if (cellClass != null) {
                return getDefaultRenderer(cellClass);
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() instanceof DefaultContextSensitiveTableModel && getColumnModel().getColumn(column).getCellEditor() == null) {
            DefaultContextSensitiveTableModel model = (DefaultContextSensitiveTableModel) getModel();
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            if (BooleanCheckBoxCellEditor.CONTEXT.equals(model.getEditorContextAt(modelRow, modelColumn))) {
                return new BooleanCheckBoxCellEditor();
            }
            Class<?> cellClass = model.getCellClassAt(modelRow, modelColumn);
            if (cellClass != null) {
                return getDefaultEditor(cellClass);
            }
        }
        return super.getCellEditor(row, column);
    }
}
