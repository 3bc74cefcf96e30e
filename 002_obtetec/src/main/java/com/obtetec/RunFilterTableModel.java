package com.obtetec;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;

import java.util.Vector;

/**
 * Table model whose column 1 holds Boolean check boxes and whose other columns are strings. Keep
 * column 1 the same in getEditorContextAt, getColumnClass and getCellClassAt.
 */
class RunFilterTableModel extends DefaultContextSensitiveTableModel {
    RunFilterModel runFilterModel;

    public RunFilterTableModel(RunFilterModel runFilterModel,
                               Vector data, Vector columnNames) {
        super(data, columnNames);
        this.runFilterModel = runFilterModel;
    }
    

    /**
     * Specify whether or not a give cell is editable.
     *
     * @param row zero based row index.
     * @param column zero based column index.
     *
     * @return true if cell is editable.
     *
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        int editable = column;
        // Normally column 0 is read-only and every other column is editable.
        if (!RunFilterModel.skipChecks) {
            switch (column) {
            case 0:
                return false;
            default:
                editable = 1;
                break;
            }
        }
        // With skipChecks set, only odd columns are editable. For example, column 3 is editable
        // and column 2 is not.
        return (editable & 1) != 0;
    }
    
    @Override
    public EditorContext getEditorContextAt(int row, int column) {
        // Other columns return null and so get no special editor context.
        if (column == 1){ 
                return BooleanCheckBoxCellEditor.CONTEXT;}
        return null;
    }

   
    /**
     * Return column class of the given column.
     * The returned class is used to select cell renderer to render the cell.
     *
     * @param column zero based column number.
     *
     * @return class of the column.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 1){ return Boolean.class;}
            
        return String.class;
    }

        
    @Override
    public Class<?> getCellClassAt(int row, int column) {
    	 // This per-cell class matches getColumnClass for every row.
    	 if (column == 1) return Boolean.class; 
        return String.class;
    }

}
