// Stand-in for the JIDE combo box components (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of an ExComboBox: the JDK's list popup, with the combo box's popup panel.
 */
public class ExComboBoxPopup extends BasicComboPopup {
    private final PopupPanel _popupPanel = new PopupPanel();

    public ExComboBoxPopup(ExComboBox comboBox) {
        super(comboBox);
    }

    public PopupPanel getPopupPanel() {
        return _popupPanel;
    }
}
