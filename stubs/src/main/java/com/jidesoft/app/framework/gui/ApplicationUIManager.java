// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

/**
 * Holds the application's menu bar and window UIs; the docking UI is always on.
 */
public class ApplicationUIManager {

    private final ApplicationMenuBarsUI menuBarsUI = new ApplicationMenuBarsUI();
    private final SDIApplicationWindowsUI windowsUI;

    ApplicationUIManager() {
        windowsUI = new SDIApplicationWindowsUI(this);
    }

    public boolean isUseJideDockingFramework() {
        return true;
    }

    public ApplicationMenuBarsUI getMenuBarsUI() {
        return menuBarsUI;
    }

    public ApplicationWindowsUI getWindowsUI() {
        return windowsUI;
    }
}
