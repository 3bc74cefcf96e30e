/*
 * Dockable JIDE DataView that wraps a WellPlotRunFilterPanel and refreshes its run table from the
 * application's RunFilterModel. Building waits until an application is known and happens at most
 * once per view. A FormListener on the model calls updateView on each "update" event, and
 * updateView installs the model's table model in the panel's table.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.docking.DockableFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dockable view holding the well plot run filter panel.
 */
public class WellPlotRunFilterView extends DockableFrame implements DataView {

    private GUIApplication application;
    private RunFilterModel runFilterModel;
    private WellPlotRunFilterPanel jPanel1;
    private final static Logger log = Logger.getLogger("ObteTec");

    public WellPlotRunFilterView() {
        initializeComponents();
    }

    public WellPlotRunFilterView(String title, DesktopApplication app) {
        super(title);
        init(app);
        initializeComponents();
    }

    public void init(DesktopApplication app) {
        this.application = (GUIApplication) app;
        initializeComponents();
    }

    public Object getViewComponent() {
        return this;
    }

    protected void initializeComponents() {
        // The null test lets the no-argument constructor wait until init supplies the application.
        // The jPanel1 test stops the second call in the two-argument constructor from building
        // again.
        if (application == null || jPanel1 != null) {
            return;
        }
        try {
            initComponents();
        } catch (Exception e) {
            // A failure while building is logged and swallowed.
            log.log(Level.SEVERE, "", e);
        }
    }

    /**
     * With guard false, it does nothing unless a project is open and calls openData before reading
     * the table model. With guard true, both steps are skipped. A null table model leaves the
     * table as it is.
     */
    public void updateView(DataModel model) {
        boolean guard = SensitivityPlotJFrame.guard;

        if (!guard) {
            if (!((ObteTec) this.getApplication()).getProjectOpen()) {
                return;
            }
            ((RunFilterModel) model).openData();
        }

        if (((RunFilterModel) model).getRunFilterTableModel() != null) {
            jPanel1.getRunTable().setModel(((RunFilterModel) model).getRunFilterTableModel());
        }
    }

    public void updateModel(DataModel model) {
    }

    /**
     * @return the application
     */
    public GUIApplication getApplication() {
        return application;
    }

    // layout code
    private void initComponents() {
        runFilterModel = ((ObteTec) this.getApplication()).getWellPlotRunFilterModel();

        FormListener formListener = new FormListener(this);
        
        runFilterModel.addPropertyChangeListener(formListener);

        jPanel1 = new WellPlotRunFilterPanel(this.getApplication());

        this.add(jPanel1);
    }

    private static class FormListener implements PropertyChangeListener {

        private final WellPlotRunFilterView owner;

        FormListener(WellPlotRunFilterView self) {
            this.owner = self;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == owner.runFilterModel) {
                owner.runFilterModel1PropertyChange(evt);
            }
        }
    }

    private void runFilterModel1PropertyChange(PropertyChangeEvent evt) {
        // Only events named "update" refresh the view; every other model property change is
        // ignored.
        if (evt.getPropertyName().equals("update")) {
            updateView(runFilterModel);
        }
    }
}
