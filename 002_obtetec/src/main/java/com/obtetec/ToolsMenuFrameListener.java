/*
 * Keeps five Tools menu actions in step with docking frames: showing a watched frame disables all
 * five menu items, and hiding one enables them again. With controlFlag 0 the watched frames are
 * Scoping Runs, Refinement Runs, Modifiers, Estimator Points and Calculator; with any other value
 * only Scoping Runs is watched. Items are found in the first group of the toolsMenuGrouping, using
 * the Action registered under each name in the ObteTec action map reached through the customizer.
 * All other frame events are ignored.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.ApplicationMenuBarsUI;
import com.jidesoft.app.framework.gui.ApplicationWindowsUI;
import com.jidesoft.app.framework.gui.MenuGroup;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideMenu;

class ToolsMenuFrameListener implements DockableFrameListener {
    /**
     * The windows UI leads to the menu bars UI; the customizer is kept only to reach its ObteTec
     * instance and action map.
     */
    final ApplicationWindowsUI ui;
    final MainWindowCustomizer customizer;

    ToolsMenuFrameListener(MainWindowCustomizer customizer, ApplicationWindowsUI ui) {
        this.customizer = customizer;
        this.ui = ui;
    }

    @Override
    public void dockableFrameHidden(DockableFrameEvent event) {
        // with a non-zero control flag only the "Scoping Runs" frame is considered
        if (event.getDockableFrame().getName().equals("Scoping Runs") || (ObteTec.controlFlag == 0 && ((event.getDockableFrame().getName().equals("Refinement Runs")) || (event.getDockableFrame().getName().equals("Modifiers")) || (event.getDockableFrame().getName().equals("Estimator Points")) || (event.getDockableFrame().getName().equals("Calculator"))))) {
            // Hiding any watched frame re-enables all five items, not only its own; e.g. hiding
            // Calculator with controlFlag 0 also enables ScopingRuns.
            ApplicationMenuBarsUI menuBarsUI = ui.getApplicationUIManager().getMenuBarsUI();
            JideMenu toolsMenu = (JideMenu) menuBarsUI.defaultMenu("toolsMenu", "Tools");
            // Only the grouping's first menu group is searched; an empty group list makes get(0)
            // throw IndexOutOfBoundsException.
            MenuGroup group = (MenuGroup) menuBarsUI.getMenuGrouping("toolsMenuGrouping").getMenuGroups().get(0);
            // Lookup is by the Action object stored under each key, so a key missing from the
            // action map yields a null action passed to getMenuItem.
            group.getMenuItem(customizer.risk.getActionMap().get("ScopingRuns")).setEnabled(true);
            group.getMenuItem(customizer.risk.getActionMap().get("RefinementRuns")).setEnabled(true);
            group.getMenuItem(customizer.risk.getActionMap().get("EstimatorPoints")).setEnabled(true);
            group.getMenuItem(customizer.risk.getActionMap().get("Modifiers")).setEnabled(true);
            group.getMenuItem(customizer.risk.getActionMap().get("Calculator")).setEnabled(true);
        }
    }

    @Override
    public void dockableFrameShown(DockableFrameEvent event) {
        // with a non-zero control flag only the "Scoping Runs" frame is considered
        if (event.getDockableFrame().getName().equals("Scoping Runs") || (ObteTec.controlFlag == 0 && ((event.getDockableFrame().getName().equals("Refinement Runs")) || (event.getDockableFrame().getName().equals("Modifiers")) || (event.getDockableFrame().getName().equals("Estimator Points")) || (event.getDockableFrame().getName().equals("Calculator"))))) {
            // Same lookup as dockableFrameHidden, with the items disabled instead; e.g. with
            // controlFlag 1, showing Calculator changes nothing, while showing Scoping Runs
            // disables all five.
            ApplicationMenuBarsUI menuBarsUI = ui.getApplicationUIManager().getMenuBarsUI();
            JideMenu toolsMenu = (JideMenu) menuBarsUI.defaultMenu("toolsMenu", "Tools");
            MenuGroup group = (MenuGroup) menuBarsUI.getMenuGrouping("toolsMenuGrouping").getMenuGroups().get(0);
            // Items are disabled whichever watched frame was shown, so they stay disabled until
            // some watched frame is hidden.
            group.getMenuItem(customizer.risk.getActionMap().get("ScopingRuns")).setEnabled(false);
            group.getMenuItem(customizer.risk.getActionMap().get("RefinementRuns")).setEnabled(false);
            group.getMenuItem(customizer.risk.getActionMap().get("EstimatorPoints")).setEnabled(false);
            group.getMenuItem(customizer.risk.getActionMap().get("Modifiers")).setEnabled(false);
            group.getMenuItem(customizer.risk.getActionMap().get("Calculator")).setEnabled(false);
        }
    }

    @Override
    public void dockableFrameAdded(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameRemoved(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameDocked(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameFloating(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameAutohidden(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameAutohideShowing(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameActivated(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameDeactivated(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameTabShown(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameTabHidden(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameMaximized(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameRestored(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameMoved(DockableFrameEvent event) {
        //listener method not used
    }

    @Override
    public void dockableFrameTransferred(DockableFrameEvent event) {
        //listener method not used
    }
}
