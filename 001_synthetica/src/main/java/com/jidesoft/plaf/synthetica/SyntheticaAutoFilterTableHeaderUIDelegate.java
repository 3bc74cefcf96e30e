package com.jidesoft.plaf.synthetica;

import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * The table header renderer for the special usage of this header to include the filter field in it.
 * <p/>
 * As a table header itself contains a component to render the filter field, there is no need for
 * table header renderer to show focus. So we need to override this hasFocus method.
 */
public class SyntheticaAutoFilterTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate {
    public SyntheticaAutoFilterTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane cellRendererPane) {
        super(tableHeader, cellRendererPane);
    }

    /**
     * Returns false for every column index, so no header cell is ever rendered with a focus
     * indicator.
     */
    protected boolean hasFocus(int column) {
        return false;
    }
}
