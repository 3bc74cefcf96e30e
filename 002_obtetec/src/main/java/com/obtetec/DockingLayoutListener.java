/*
 * Configures the main window's docking frames once the application has opened, and ties
 * long-running activities to the views they cover. It runs as a lifecycle listener. On the open
 * event it looks up the docking feature and fixes which frames may be hidden, docked or floated.
 * It gives the floating tool frames a common undocked size and registers glass-pane blocks as
 * progress listeners on named activity actions. It then unregisters itself, so a later open event
 * does not repeat the setup or add second blocks to the same activities.
 */
package com.obtetec;

import com.jidesoft.app.framework.ApplicationLifecycleEvent;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.activity.ActivityAction;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.GUIApplicationLifecycleAdapter;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.docking.DockableFrame;

import java.awt.Rectangle;

import javax.swing.ActionMap;

class DockingLayoutListener extends GUIApplicationLifecycleAdapter {
    final ObteTec obteTecApp;

    DockingLayoutListener(ObteTec app) {
        this.obteTecApp = app;
    }

    /**
     * Every frame key and action name used below must match what the application registered,
     * because each lookup result is used at once without a check.
     */
    public void applicationOpened(ApplicationLifecycleEvent ev) {
        ActionMap actions = ev.getApplication().getActionMap();

        DockingApplicationFeature docking = ((DockingApplicationFeature)((GUIApplication)ev.getApplication()).getApplicationFeature(DockingApplicationFeature.class));
        // The main frame is pinned in place: it cannot be hidden, docked elsewhere or floated, and
        // its title is blanked.
        DockableFrame mainFrame = docking.getDockableFrame("Main");
        mainFrame.setHidable(false);
        mainFrame.setDockable(false);
        mainFrame.setFloatable(false);
        mainFrame.setTitle("");

        DockableFrame scopingFrame = docking.getDockableFrame("Scoping Runs");
        // The tool frames below share this undocked rectangle at x 200, y 200, 400 by 400 pixels,
        // so each one floats at the same position and size.
        scopingFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        scopingFrame.setDockable(false);
        scopingFrame.setFloatable(true);
        // Both scoping activities get a block over this view, so progress events from either
        // calculating or running scoping drive a glass pane over the scoping runs view.
        DataView scopingRunsView = docking.getDataView(scopingFrame);
        ((ActivityAction)actions.get("CalculateScoping")).getActivity().addProgressListener(new GlassPaneBlock((GUIApplication)ev.getApplication(), scopingRunsView, true));
        ((ActivityAction)actions.get("RunScoping")).getActivity().addProgressListener(new GlassPaneBlock((GUIApplication)ev.getApplication(), scopingRunsView, true));

        DockableFrame refinementFrame = docking.getDockableFrame("Refinement Runs");
        refinementFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        refinementFrame.setDockable(false);
        refinementFrame.setFloatable(true);
        DataView refinementRunsView = docking.getDataView(refinementFrame);
        ((ActivityAction)actions.get("CalculateRefinement")).getActivity().addProgressListener(new GlassPaneBlock((GUIApplication)ev.getApplication(), refinementRunsView, true));
        ((ActivityAction)actions.get("RunRefinement")).getActivity().addProgressListener(new GlassPaneBlock((GUIApplication)ev.getApplication(), refinementRunsView, true));

        // The Modifiers, Estimator Points and Options frames get the floating setup only; no
        // activity is tied to their views.
        DockableFrame modifiersFrame = docking.getDockableFrame("Modifiers");
        modifiersFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        modifiersFrame.setDockable(false);
        modifiersFrame.setFloatable(true);

        DockableFrame estimatorFrame = docking.getDockableFrame("Estimator Points");
        estimatorFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        estimatorFrame.setDockable(false);
        estimatorFrame.setFloatable(true);

        DockableFrame calculatorFrame = docking.getDockableFrame("Calculator");
        calculatorFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        calculatorFrame.setDockable(false);
        calculatorFrame.setFloatable(true);
        // Only the CalculateResult activity is blocked over the calculator view.
        DataView calculatorView = docking.getDataView(calculatorFrame);
        ((ActivityAction)actions.get("CalculateResult")).getActivity().addProgressListener(new GlassPaneBlock((GUIApplication)ev.getApplication(), calculatorView, true));

        DockableFrame optionsFrame = docking.getDockableFrame("Options");
        optionsFrame.getContext().setUndockedBounds(new Rectangle(200, 200, 400, 400));
        optionsFrame.setDockable(false);
        optionsFrame.setFloatable(true);

        // The frames from here on stay in the layout: they can be neither hidden nor floated, and
        // their dockable flag is left as it is.
        DockableFrame runsFrame = docking.getDockableFrame("Runs");
        runsFrame.setHidable(false);
        runsFrame.setFloatable(false);

        DockableFrame qualitiesFrame = docking.getDockableFrame("Qualities");
        qualitiesFrame.setHidable(false);
        qualitiesFrame.setFloatable(false);

        DockableFrame modifierValuesFrame = docking.getDockableFrame("ModifierValues");
        modifierValuesFrame.setHidable(false);
        modifierValuesFrame.setFloatable(false);

        DockableFrame plotsFrame = docking.getDockableFrame("Plots");
        plotsFrame.setHidable(false);
        plotsFrame.setFloatable(false);

        DockableFrame predictionFrame = docking.getDockableFrame("Prediction");
        predictionFrame.setHidable(false);
        predictionFrame.setFloatable(false);

        DockableFrame sensitivityFrame = docking.getDockableFrame("Sensitivity");
        sensitivityFrame.setHidable(false);
        sensitivityFrame.setFloatable(false);

        DockableFrame errorsFrame = docking.getDockableFrame("Errors");
        errorsFrame.setHidable(false);
        errorsFrame.setFloatable(false);

        DockableFrame messagesFrame = docking.getDockableFrame("Messages");
        messagesFrame.setHidable(false);
        messagesFrame.setFloatable(false);

        ((GUIApplication)ev.getApplication()).getApplicationUIManager().getMenuBarsUI().getMenus("toolsMenu");

        // Layout setup only needs to run once.
        ev.getApplication().removeLifecycleListener(this);
    }
}
