/*
 * Factory that returns a new ScopedCheckBoxCellEditor for each create call, passing itself, which
 * carries the ObteTec reference.
 */
package com.obtetec;

import com.jidesoft.grid.CellEditorFactory;

import javax.swing.CellEditor;

class ScopedCheckBoxCellEditorFactory implements CellEditorFactory {
    final ObteTec risk;

    ScopedCheckBoxCellEditorFactory(ObteTec risk) {
        this.risk = risk;
    }

    @Override
    public CellEditor create() {
        return new ScopedCheckBoxCellEditor(this);
    }
}
