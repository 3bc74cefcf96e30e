// Stand-in for the JIDE combo box components (com.jidesoft.plaf), which no registry serves: called members only.
package com.jidesoft.plaf;

import com.jidesoft.combobox.PopupPanel;

public interface ExComboBoxUI {
    PopupPanel getPopupPanel();
}
