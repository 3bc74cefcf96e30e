// Stand-in for the JIDE combo box components (com.jidesoft.combobox), which no registry serves: called members only.
package com.jidesoft.combobox;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * A combo box whose UI may use a button of the combo box's own in place of the arrow button.
 */
public class ExComboBox extends JComboBox {
    /**
     * @return the button to show in place of the arrow button, or null for the UI's own arrow button
     */
    public AbstractButton createButtonComponent() {
        return null;
    }
}
