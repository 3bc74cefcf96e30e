/*
 * Factory that returns a new standard JIDE StringCellEditor on each create call, so no editor is
 * shared between calls.
 */
package com.obtetec;

import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.StringCellEditor;

import javax.swing.CellEditor;

class StringCellEditorFactory implements CellEditorFactory {
    final ObteTec risk;

    StringCellEditorFactory(ObteTec risk) {
        this.risk = risk;
    }

    @Override
    public CellEditor create() {
        return new StringCellEditor();
    }
}
