/*
 * Builds the application on the event thread and runs it, then checks that each frame, action and
 * dialog key in the arrays below resolves and that the five run-filter views exist. It then clicks
 * each Tools menu item, expecting its frame shown and the item disabled. It runs the same action
 * to hide the frame and re-enable the item, and finally disposes the main window.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.app.framework.gui.MenuGroup;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the application as main does (run under xvfb) and checks that every key its callers ask
 * for is registered, and that the Tools menu toggles each tool frame.
 */
public class ObteTecStartTest {

    /**
     * Each key must name both a data model and a dockable frame whose name equals the key.
     */
    private static final String[] FRAMES = {"Main", "Scoping Runs", "Refinement Runs", "Modifiers", "Estimator Points",
        "Calculator", "Options", "Runs", "Qualities", "ModifierValues", "Plots", "Prediction", "Sensitivity", "Errors", "Messages"};
    private static final String[] ACTIONS = {"CalculateScoping", "RunScoping", "CalculateRefinement", "RunRefinement",
        "CalculateResult", "FilterWells", "FilterVariables", "DeleteEstimatorPoints", "SaveEstimatorPoints", "AddEstimators"};
    private static final String[] DIALOGS = {"createsimulator", "deleteruns", "filtervariables", "filterwells", "importdeck", "importhistory"};
    /**
     * Pairs of action key and frame key: the action finds the Tools menu item and, run again,
     * hides the frame.
     */
    private static final String[][] TOOLS = {{"ScopingRuns", "Scoping Runs"}, {"RefinementRuns", "Refinement Runs"},
        {"EstimatorPoints", "Estimator Points"}, {"Modifiers", "Modifiers"}, {"Calculator", "Calculator"}};

    @Test
    public void startRegistersEveryKeyAndToolsToggleTheToolFrames() throws Exception {
        LicenseChecker.updateLicense(false);
        // A one-element array lets the anonymous Runnable hand back the instance, since it can
        // only capture final locals.
        final ObteTec[] app = new ObteTec[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    app[0] = new ObteTec();
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so a construction failure is
                    // wrapped here and surfaces from invokeAndWait, failing the test.
                    throw new IllegalStateException(e);
                }
            }
        });
        app[0].run();

        DockingApplicationFeature docking = (DockingApplicationFeature) app[0].getApplicationFeature(DockingApplicationFeature.class);
        for (String key : FRAMES) {
            assertNotNull(key, docking.getDataModel(key));
            assertEquals(key, docking.getDockableFrame(key).getName());
        }
        for (String key : ACTIONS) {
            assertNotNull(key, app[0].getActionMap().get(key));
        }
        for (String key : DIALOGS) {
            assertNotNull(key, app[0].getDialog(key));
        }
        assertNotNull(app[0].getWellPlotRunFilterView());
        assertNotNull(app[0].getPredictionRunFilterView());
        assertNotNull(app[0].getQualityRunFilterView());
        assertNotNull(app[0].getModifierValueRunFilterView());
        assertNotNull(app[0].getCalcFilterView());

        // A Tools item shows its frame in a window of its own and disables the five items; the
        // action the frame's own buttons run hides it again.
        MenuGroup group = (MenuGroup) app[0].getApplicationUIManager().getMenuBarsUI().getMenuGrouping("toolsMenuGrouping").getMenuGroups().get(0);
        for (final String[] tool : TOOLS) {
            // The menu item is looked up by the action registered under the tool's key, in the
            // first group of the Tools grouping.
            final JMenuItem item = group.getMenuItem(app[0].getActionMap().get(tool[0]));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    item.doClick();
                }
            });
            assertTrue(tool[1], docking.getDockableFrame(tool[1]).isShowing());
            assertFalse(item.isEnabled());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // invokeAndWait returns only after the action has run on the event thread, so
                    // the assertions below see its effect.
                    app[0].executeAction(tool[0]);
                }
            });
            assertFalse(tool[1], docking.getDockableFrame(tool[1]).isShowing());
            assertTrue(item.isEnabled());
        }
        app[0].getMainWindow().dispose();
    }
}
