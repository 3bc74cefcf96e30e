// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Makes cell editors.
 */
public interface CellEditorFactory {
    CellEditor create();
}
