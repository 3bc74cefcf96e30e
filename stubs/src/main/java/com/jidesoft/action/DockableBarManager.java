// Stand-in for the JIDE action framework (com.jidesoft.action), which no registry serves: called members only.
package com.jidesoft.action;

import javax.swing.JPanel;

/**
 * Puts the command bars in a row at the top of their window.
 */
public class DockableBarManager {

    private final JPanel barArea;

    DockableBarManager(JPanel barArea) {
        this.barArea = barArea;
    }

    public void setProfileKey(String profileKey) {
    }

    public void addDockableBar(CommandBar bar) {
        barArea.add(bar);
        barArea.revalidate();
    }
}
