/*
 * A dockable frame that hosts a CalcFilterPanel and refreshes the panel's table whenever the
 * shared filter model fires an "update" event. During construction, init stores the application
 * first. initComponents then fetches the model from it, registers a listener and builds the panel.
 * updateView loads the model's data only when a project is open, then installs the model's table
 * model in the panel's table.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.docking.DockableFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CalcFilterView extends DockableFrame implements DataView {
    /**
     * Set by init. initComponents and updateView cast it to ObteTec.
     */
    private GUIApplication application;

    /**
     * Creates new form CalcFilterView
     */
    public CalcFilterView() {
        super();

        initializeComponents();
    }

    public CalcFilterView(String name, DesktopApplication application) {
        super(name);
        // init must run before initializeComponents, because initComponents casts the application
        // to ObteTec.
        init(application);
        initializeComponents();
    }

    @Override
    public void init(DesktopApplication application) {
        // Throws ClassCastException if the application is not a GUIApplication.
        this.application = (GUIApplication) application;
    }

    @Override
    public Object getViewComponent() {
        // The frame itself is the view component the framework shows.
        return this;
    }
    private static final Logger log = Logger.getLogger("ObteTec");

    /**
     * Logs any exception from initComponents instead of throwing it. After a failure, the frame is
     * constructed without its panel.
     */
    protected void initializeComponents() {
        try {
            initComponents();
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    /**
     * Called by the framework to initiate update of the view of the data
     *
     * @param item the data model
     */
    public void updateView(DataModel item) {
        // Returns early, without calling openData or changing the table, when no project is open.
        if (!((ObteTec) this.getApplication()).getProjectOpen()) {
            return;
        }
        ((CalcFilterModel) item).openData();
        // The table model is replaced only when openData left a non-null table model. Otherwise
        // the table keeps its previous model.
        if (((CalcFilterModel) item).getCalcFilterTableModel() != null) {
            jPanel1.getCalcTable().setModel(((CalcFilterModel) item).getCalcFilterTableModel());
        }
    }

    /**
     * Left empty, so nothing in this view is written back to the model.
     */
    public void updateModel(DataModel item) {
    }

    /**
     * Getter for property application.
     *
     * @return Value of property application.
     */
    public GUIApplication getApplication() {
        return this.application;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        calcFilterModel = ((ObteTec) getApplication()).getCalcFilterModel();

        FormListener formListener = new FormListener();

        calcFilterModel.addPropertyChangeListener(formListener);

        // The panel gets the same application, so it binds to the same model instance this frame
        // listens to.
        jPanel1 = new com.obtetec.CalcFilterPanel(getApplication());

        add(jPanel1);
    }

    /**
     * Routes events from the filter model to their handler.
     */
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == calcFilterModel) {
                CalcFilterView.this.calcFilterModel1PropertyChange(evt);
            }
        }
    }

    private void calcFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        // Only "update" events trigger a refresh, and the refresh always uses the stored model
        // rather than any data in the event.
        if (evt.getPropertyName().equals("update")){
            updateView(calcFilterModel);
        }
    }



    private com.obtetec.CalcFilterModel calcFilterModel;
    private com.obtetec.CalcFilterPanel jPanel1;


}
