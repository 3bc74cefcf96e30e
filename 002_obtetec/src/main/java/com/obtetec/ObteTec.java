/*
 * Builds and starts the desktop application. The constructor first initialises the shared run and
 * calculation filter models, then the filter views that fetch them, and then the status bar, the
 * docking feature, the model and view pairs docked as frames, the named actions, the dialogs, the
 * File and Tools menus, the lifecycle listeners and a log handler. Actions and dialogs are stored
 * under string keys, and the menus and other frames look them up by those same keys. The
 * projectOpen flag stays false until setProjectOpen(true); canOpenData and OptionsView read it.
 * main builds the instance on the event thread, runs it, and then hands any script argument to an
 * activity.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataModelException;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.gui.ApplicationMenuBarsUI;
import com.jidesoft.app.framework.gui.FileDialogRequest;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.MenuGroup;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * The application: it registers the data models and their views, the actions, menus and dialogs,
 * and opens the main window.
 */
public class ObteTec extends GUIApplication {

    /** 0 is the normal setting. */
    public static int guard = 0;
    /** 0 is the normal setting. */
    public static int controlFlag = 0;

    private final JComponent statusBar;
    private final DockingApplicationFeature docking;
    /**
     * Volatile, so a value set by setProjectOpen on one thread is seen by readers on other
     * threads, such as the event thread that runs OptionsView.updateView.
     */
    private volatile boolean projectOpen = false;

    // The run and calculation filters the plot windows dock, one shared instance each.
    private final RunFilterModel wellPlotRunFilterModel = new RunFilterModel();
    private final RunFilterModel predictionRunFilterModel = new RunFilterModel();
    private final RunFilterModel qualityRunFilterModel = new RunFilterModel();
    private final RunFilterModel modifierValueRunFilterModel = new RunFilterModel();
    private final CalcFilterModel calcFilterModel = new CalcFilterModel();
    private final WellPlotRunFilterView wellPlotRunFilterView;
    private final PredictionRunFilterView predictionRunFilterView;
    private final QualityRunFilterView qualityRunFilterView;
    private final ModifierValueRunFilterView modifierValueRunFilterView;
    private final CalcFilterView calcFilterView;

    public ObteTec() throws DataModelException {
        super("ObteTec");

        // The filter views fetch their models from the application, so the models come first.
        wellPlotRunFilterModel.init(this);
        predictionRunFilterModel.init(this);
        qualityRunFilterModel.init(this);
        modifierValueRunFilterModel.init(this);
        calcFilterModel.init(this);
        wellPlotRunFilterView = new WellPlotRunFilterView("WellPlotRunFilter", this);
        predictionRunFilterView = new PredictionRunFilterView("PredictionRunFilter", this);
        qualityRunFilterView = new QualityRunFilterView("QualityRunFilter", this);
        modifierValueRunFilterView = new ModifierValueRunFilterView("ModifierValueRunFilter", this);
        calcFilterView = new CalcFilterView("CalcFilter", this);

        // statusBarOf hands this panel out. The progress item is named "ObteTecProgress", so any
        // lookup by name must use that exact string.
        statusBar = new JPanel(new BorderLayout());
        ProgressStatusBarItem progressItem = new ProgressStatusBarItem();
        progressItem.setName("ObteTecProgress");
        statusBar.add(progressItem, BorderLayout.CENTER);
        addWindowCustomizer(new MainWindowCustomizer(this));

        // This field must be assigned before the first addView call below, because addView reads
        // it.
        docking = new DockingApplicationFeature(this);
        addApplicationFeature(docking);
        addDataViewListener(new ObteTecDataViewAdapter(this));

        // The primary model serves "Main".
        MainModel mainModel = (MainModel) new ObteTecDataModelFactory(this, MainModel.class).createDataModel(null);
        mainModel.setCriteria(null);
        mainModel.setData(this);
        // These two models are kept in locals because the log handler at the end of the
        // constructor feeds them as well as their docked views.
        MessagesModel messagesModel = new MessagesModel();
        ErrorsModel errorsModel = new ErrorsModel();

        // Side 8 docks on the left, 2 at the bottom, 0 in the middle; tool frames float when shown.
        addView("Main", mainModel, new MainView(), 8, false);
        addView("Scoping Runs", new ScopingRunsModel(), new ScopingRunsView(), 0, true);
        addView("Refinement Runs", new RefinementRunsModel(), new RefinementRunsView(), 0, true);
        addView("Modifiers", new ModifiersModel(), new ModifiersView(), 0, true);
        addView("Estimator Points", new EstimatorPointsModel(), new EstimatorPointsView(), 0, true);
        addView("Calculator", new CalculatorModel(), new CalculatorView(), 0, true);
        addView("Options", new OptionsModel(), new OptionsView(), 0, true);
        addView("Runs", new RunsModel(), new RunsView(), 0, false);
        addView("Qualities", new QualitiesModel(), new QualitiesView(), 0, false);
        addView("ModifierValues", new ModifierValuesModel(), new ModifierValuesView(), 0, false);
        addView("Plots", new PlotsModel(), new PlotsView(), 0, false);
        addView("Prediction", new PredictionModel(), new PredictionView(), 0, false);
        addView("Sensitivity", new SensitivityModel(), new SensitivityView(), 0, false);
        addView("Errors", errorsModel, new ErrorsView(), 2, false);
        addView("Messages", messagesModel, new MessagesView(), 2, false);

        // Each key is the name by which the menus below and other frames reach an action.
        // OptionsView, for example, calls executeAction("Options"), so renaming a key breaks every
        // caller that uses the old string.
        ActionMap actions = getActionMap();
        actions.put("CalculateScoping", new CalculateScopingAction());
        actions.put("RunScoping", new RunScopingAction());
        actions.put("CalculateRefinement", new DefaultActivity());
        actions.put("RunRefinement", new RunRefinementAction());
        actions.put("CalculateResult", new CalculateResultAction());
        actions.put("ScopingRuns", new ScopingRunsRefreshAction("Scoping Runs", false));
        actions.put("RefinementRuns", new RefinementRunsRefreshAction("Refinement Runs", false));
        actions.put("EstimatorPoints", new EstimatorPointsFrameAction("Estimator Points", false));
        actions.put("Modifiers", new ModifiersFrameAction("Modifiers", false));
        actions.put("Calculator", new CalculatorFrameAction("Calculator", false));
        actions.put("Options", new OptionsFrameAction("Options", false));
        actions.put("FilterWells", new FilterWellsAction("Filter wells"));
        actions.put("FilterVariables", new FilterVariablesAction("Filter variables"));
        actions.put("DeleteEstimatorPoints", new DataDeleteAction());
        actions.put("SaveEstimatorPoints", new SaveDataAction());
        actions.put("AddEstimators", new InitDefaultDataAction());
        actions.put("ImportDeck", new ImportDeckAction("Import deck"));
        actions.put("ImportHistory", new ImportHistoryAction("Import history"));
        actions.put("ImportXml", new ImportXmlAction());
        actions.put("DeleteRuns", new DeleteRunsAction("Delete runs"));
        actions.put("CreateSimulator", new CreateSimulatorAction("Create simulator"));

        // The first argument is the key that a request shows a dialog by. The Preferences menu
        // item asks for "preferences", so that key and the dialog's entry here must stay in step.
        addDialog("createsimulator", "Create simulator", new CreateSimulator());
        addDialog("deleteruns", "Delete runs", new DeleteRuns());
        addDialog("filtervariables", "Filter variables", new FilterVariables());
        addDialog("filterwells", "Filter wells", new FilterWells());
        addDialog("importdeck", "Import deck", new ImportDeck());
        addDialog("importhistory", "Import history", new ImportHistory());
        addDialog("preferences", "Preferences", new PlaceholderPreferencesPane());

        ApplicationMenuBarsUI menus = getApplicationUIManager().getMenuBarsUI();
        JMenu fileMenu = menus.defaultMenu("fileMenu", "File");
        fileMenu.add(new AbstractAction("Open project") {
            public void actionPerformed(ActionEvent e) {
                openProject();
            }
        });
        // JMenu.add(Action) builds a menu item bound to the shared action object. Enabling,
        // disabling or renaming that action therefore changes its menu item too.
        fileMenu.add(actions.get("ImportDeck"));
        fileMenu.add(actions.get("ImportHistory"));
        fileMenu.add(actions.get("ImportXml"));
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Preferences") {
            public void actionPerformed(ActionEvent e) {
                StandardDialogRequest.showQueuedDialog(ObteTec.this, "preferences");
            }
        });
        fileMenu.add(new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                exit(0);
            }
        });
        // The run, calculate and estimator point actions are started from the buttons of their
        // frames, which check and save their inputs first. The first group of the Tools grouping
        // holds the five tool frame toggles.
        JMenu toolsMenu = menus.defaultMenu("toolsMenu", "Tools");
        MenuGroup frameGroup = new MenuGroup(toolsMenu);
        frameGroup.add(actions.get("ScopingRuns"));
        frameGroup.add(actions.get("RefinementRuns"));
        frameGroup.add(actions.get("EstimatorPoints"));
        frameGroup.add(actions.get("Modifiers"));
        frameGroup.add(actions.get("Calculator"));
        // The group is registered under the "toolsMenuGrouping" grouping, so the five frame
        // toggles appear as one group in the Tools menu.
        menus.getMenuGrouping("toolsMenuGrouping").addMenuGroup(frameGroup);
        toolsMenu.addSeparator();
        toolsMenu.add(actions.get("Options"));
        toolsMenu.add(actions.get("DeleteRuns"));
        toolsMenu.add(actions.get("CreateSimulator"));
        toolsMenu.add(actions.get("FilterWells"));
        toolsMenu.add(actions.get("FilterVariables"));

        // Both listeners are added inside the constructor, which finishes before main calls run(),
        // so they are in place when the application starts.
        addLifecycleListener(new SplashWindow(splashImage(), 1000));
        addLifecycleListener(new DockingLayoutListener(this));

        // A java.util.logging handler on the "ObteTec" logger also receives the records of its
        // child loggers by the usual parent delegation. Those records reach the messages and
        // errors models through this handler, formatted by SimpleLogFormatter.
        ModelLogHandler logHandler = new ModelLogHandler();
        logHandler.setMessagesModel(messagesModel);
        logHandler.setErrorsModel(errorsModel);
        logHandler.setFormatter(new SimpleLogFormatter());
        Logger.getLogger("ObteTec").addHandler(logHandler);
    }

    /**
     * Docks the model and view under the given key as a tool frame or a normal frame. It also sets
     * the initial side on the frame's context, with the side codes as described above the addView
     * calls.
     */
    private void addView(String key, DataModel model, DataView view, int side, boolean tool) {
        DockableFrame frame = docking.addDataView(key, model, view, tool);
        frame.getContext().setInitSide(side);
    }

    /** File > Open project: a project database is chosen and opened by OpenProjectActivity. */
    private void openProject() {
        FileFilter[] filters = {new DatabaseFileFilter(this), new AllFilesFilter(this)};
        File file = FileDialogRequest.showOpenDialog(this, "Open project", filters);
        // When the dialog returns null, nothing is started and no project is opened.
        if (file != null) {
            getActivityManager().run(new OpenProjectActivity(file));
        }
    }

    /** No splash image ships with the program: the splash shows the name on white. */
    private static BufferedImage splashImage() {
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 200);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString("ObteTec", 125, 110);
        // Disposing the graphics context releases it once drawing is done; the image keeps the
        // pixels already drawn.
        g.dispose();
        return image;
    }

    /**
     * Package-private and static, so other classes in the package can reach the status bar panel
     * without a public getter on the application.
     */
    static JComponent statusBarOf(ObteTec app) {
        return app.statusBar;
    }

    public boolean getProjectOpen() {
        return projectOpen;
    }

    public void setProjectOpen(boolean projectOpen) {
        this.projectOpen = projectOpen;
    }

    /**
     * Uses the same flag as getProjectOpen, so data can be opened only after the flag has been set
     * to true.
     */
    public boolean canOpenData() {
        return projectOpen;
    }

    /**
     * Each getter returns the single instance created in the field initialisers, so every caller
     * shares one filter model and one filter view per plot kind.
     */
    public RunFilterModel getWellPlotRunFilterModel() {
        return wellPlotRunFilterModel;
    }

    public RunFilterModel getPredictionRunFilterModel() {
        return predictionRunFilterModel;
    }

    public RunFilterModel getQualityRunFilterModel() {
        return qualityRunFilterModel;
    }

    public RunFilterModel getModifierValueRunFilterModel() {
        return modifierValueRunFilterModel;
    }

    public CalcFilterModel getCalcFilterModel() {
        return calcFilterModel;
    }

    public DockableFrame getWellPlotRunFilterView() {
        return wellPlotRunFilterView;
    }

    public DockableFrame getPredictionRunFilterView() {
        return predictionRunFilterView;
    }

    public DockableFrame getQualityRunFilterView() {
        return qualityRunFilterView;
    }

    public DockableFrame getModifierValueRunFilterView() {
        return modifierValueRunFilterView;
    }

    public DockableFrame getCalcFilterView() {
        return calcFilterView;
    }

    /**
     * Starts the program. A script file as argument, or "-" for standard input, is run by the
     * command interpreter once the window is open.
     */
    public static void main(String[] args) throws Exception {
        LicenseChecker.updateLicense(false);
        // A one-element array lets the anonymous Runnable pass the new instance back out, because
        // it can only capture final locals.
        final ObteTec[] app = new ObteTec[1];
        // invokeAndWait builds the application on the event thread and blocks until that finishes,
        // so app[0] is set before run() is called. The checked DataModelException is wrapped
        // because Runnable.run cannot throw it. invokeAndWait then rethrows it as an
        // InvocationTargetException, which main passes on through its throws clause.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    app[0] = new ObteTec();
                } catch (DataModelException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        app[0].run();
        if (args.length > 0) {
            // Only the first argument is read. A "-" becomes a null file, which the activity takes
            // as standard input.
            File script = args[0].equals("-") ? null : new File(args[0]);
            app[0].getActivityManager().run(new RunCommandFileActivity(script));
        }
    }
}
