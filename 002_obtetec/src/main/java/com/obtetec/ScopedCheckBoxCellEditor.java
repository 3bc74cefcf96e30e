/*
 * Boolean check-box cell editor that keeps a reference to the factory that created it.
 */
package com.obtetec;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

class ScopedCheckBoxCellEditor extends BooleanCheckBoxCellEditor {



	final ScopedCheckBoxCellEditorFactory owner;
	ScopedCheckBoxCellEditor(ScopedCheckBoxCellEditorFactory adCellEditorFactory) {
		this.owner = adCellEditorFactory;
	}
}
