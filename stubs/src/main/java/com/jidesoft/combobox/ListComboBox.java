// Stand-in for the JIDE combo box components (com.jidesoft.combobox), which no registry serves: called members only.
package com.jidesoft.combobox;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box choosing one item from a list.
 */
public class ListComboBox extends ExComboBox {
    public ListComboBox(Object[] items) {
        setModel(new DefaultComboBoxModel(items));
    }
}
