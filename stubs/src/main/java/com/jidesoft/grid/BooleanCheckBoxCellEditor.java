// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits a Boolean cell with a centred check box.
 */
public class BooleanCheckBoxCellEditor extends DefaultCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBox");

    public BooleanCheckBoxCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
    }
}
