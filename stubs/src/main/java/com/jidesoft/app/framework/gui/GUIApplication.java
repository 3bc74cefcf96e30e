// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A desktop application with one main window (menu bar, docked frames, status bar), features,
 * window customizers and dialogs registered by key.
 */
public class GUIApplication extends DesktopApplication {

    private final String title;
    private final List<Object> features = new ArrayList<Object>();
    private final List<WindowCustomizer> windowCustomizers = new ArrayList<WindowCustomizer>();
    private final List<DataViewAdapter> dataViewListeners = new ArrayList<DataViewAdapter>();
    private final Map<String, DialogPane> dialogs = new HashMap<String, DialogPane>();
    private final Map<String, String> dialogTitles = new HashMap<String, String>();
    private final ApplicationUIManager applicationUIManager = new ApplicationUIManager();
    private volatile DefaultDockableBarDockableHolder mainWindow;

    public GUIApplication(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addApplicationFeature(Object feature) {
        features.add(feature);
    }

    public Object getApplicationFeature(Class featureClass) {
        for (Object feature : features) {
            if (featureClass.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    /**
     * The model of a view, or the model registered under a key.
     */
    public DataModel getDataModel(Object viewOrKey) {
        DockingApplicationFeature docking = (DockingApplicationFeature) getApplicationFeature(DockingApplicationFeature.class);
        if (docking == null) {
            return null;
        }
        if (viewOrKey instanceof String) {
            return docking.getDataModel((String) viewOrKey);
        }
        return docking.getDataModel((DataView) viewOrKey);
    }

    public void executeAction(String key) {
        Action action = getActionMap().get(key);
        if (action == null) {
            throw new IllegalArgumentException("No action " + key);
        }
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
    }

    public ApplicationUIManager getApplicationUIManager() {
        return applicationUIManager;
    }

    public void addWindowCustomizer(WindowCustomizer customizer) {
        windowCustomizers.add(customizer);
    }

    public void addDataViewListener(DataViewAdapter listener) {
        dataViewListeners.add(listener);
    }

    /** Tells the data view listeners that a view opens. */
    public void fireDataViewOpening(DataView view) {
        for (DataViewAdapter listener : dataViewListeners) {
            listener.dataViewOpening(new DataViewEvent(this, view));
        }
    }

    /** Registers a dialog pane that StandardDialogRequest.showQueuedDialog shows under this key. */
    public void addDialog(String key, String dialogTitle, DialogPane pane) {
        pane.setApplication(this);
        dialogs.put(key, pane);
        dialogTitles.put(key, dialogTitle);
    }

    public DialogPane getDialog(String key) {
        return dialogs.get(key);
    }

    String getDialogTitle(String key) {
        return dialogTitles.get(key);
    }

    /** The main window, or null before run(). */
    public Window getMainWindow() {
        return mainWindow;
    }

    /**
     * Opens the application: the lifecycle listeners hear "opening", the main window is built and
     * shown on the event thread, then they hear "opened".
     */
    public void run() {
        fireLifecycle(false);
        onEventThread(new Runnable() {
            public void run() {
                openMainWindow();
            }
        });
        onEventThread(new Runnable() {
            public void run() {
                fireLifecycle(true);
            }
        });
    }

    private void openMainWindow() {
        DefaultDockableBarDockableHolder window = new DefaultDockableBarDockableHolder(title);
        window.setJMenuBar(applicationUIManager.getMenuBarsUI().getMenuBar());
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit(0);
            }
        });
        mainWindow = window;
        // Customizers are told only here, as the window is built: this stub never calls
        // disposingWindow. The library calls it when a window is being disposed.
        for (WindowCustomizer customizer : windowCustomizers) {
            customizer.customizeWindow(applicationUIManager.getWindowsUI(), window);
        }
        for (Object feature : features) {
            if (feature instanceof DockingApplicationFeature) {
                ((DockingApplicationFeature) feature).install(window);
            }
        }
        window.setSize(1200, 800);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    static void onEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
