/*
 * Customizes the main window only when the JIDE docking framework is on: it sets the docking
 * profile key, registers a frame listener that toggles Tools menu items, and installs the ObteTec
 * status bar. disposingWindow does nothing.
 */
package com.obtetec;

import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.app.framework.gui.ApplicationWindowsUI;
import com.jidesoft.app.framework.gui.SDIApplicationWindowsUI;
import com.jidesoft.app.framework.gui.WindowCustomizer;

import java.awt.Container;

class MainWindowCustomizer implements WindowCustomizer {
    final ObteTec risk;

    MainWindowCustomizer(ObteTec risk) {
        this.risk = risk;
    }

    @Override
    public void customizeWindow(ApplicationWindowsUI windowsUI, Container window) {
        if (windowsUI.getApplicationUIManager().isUseJideDockingFramework()) {
            // Both casts assume docking windows are dockable holders under an SDI windows UI;
            // other types throw ClassCastException.
            DefaultDockableBarDockableHolder dockableHolder = (DefaultDockableBarDockableHolder) window;
            dockableHolder.getDockingManager().setProfileKey("essence-main");
            dockableHolder.getDockingManager().addDockableFrameListener(new ToolsMenuFrameListener(this, windowsUI));
            SDIApplicationWindowsUI sdiUI = (SDIApplicationWindowsUI) windowsUI;
            sdiUI.setStatusBar(window, ObteTec.statusBarOf(risk));
        }
    }

    @Override
    public void disposingWindow(ApplicationWindowsUI windowsUI, Container window) {
    }
}
