// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a cell as text.
 */
public class StringCellEditor extends DefaultCellEditor {
    public StringCellEditor() {
        super(new JTextField());
    }
}
