// Stand-in for the JIDE document pane (com.jidesoft.document), which no registry serves: called members only.
package com.jidesoft.document;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/**
 * The pane of a window's documents; a component added fills it.
 */
public class DocumentPane extends JPanel {

    public DocumentPane() {
        super(new BorderLayout());
    }
}
