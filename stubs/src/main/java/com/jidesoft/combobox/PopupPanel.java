// Stand-in for the JIDE combo box components (com.jidesoft.combobox), which no registry serves: called members only.
package com.jidesoft.combobox;

import javax.swing.JPanel;

/**
 * The panel an ExComboBox shows in its popup.
 */
public class PopupPanel extends JPanel {
}
