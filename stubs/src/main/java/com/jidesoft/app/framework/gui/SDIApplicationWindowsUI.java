// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

/**
 * Single-window UI: the status bar sits at the bottom of the window.
 */
public class SDIApplicationWindowsUI extends ApplicationWindowsUI {

    SDIApplicationWindowsUI(ApplicationUIManager applicationUIManager) {
        super(applicationUIManager);
    }

    public void setStatusBar(Container window, JComponent statusBar) {
        ((RootPaneContainer) window).getContentPane().add(statusBar, BorderLayout.SOUTH);
    }
}
