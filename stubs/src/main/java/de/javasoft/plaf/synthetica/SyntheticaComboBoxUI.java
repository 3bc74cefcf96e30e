// Stand-in for the Synthetica look and feel (de.javasoft.plaf.synthetica), which no registry serves: a plain renderer.
package de.javasoft.plaf.synthetica;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The combo box UI of the look and feel: the JDK's basic combo box UI.
 */
public class SyntheticaComboBoxUI extends BasicComboBoxUI {
    public SyntheticaComboBoxUI() {
    }
}
