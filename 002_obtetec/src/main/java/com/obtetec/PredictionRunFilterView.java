/*
 * A dockable frame that acts as the DataView for the prediction run filter and hosts a
 * PredictionRunFilterPanel. The constructor that takes an application stores it, then fetches the
 * ObteTec prediction run filter model, listens to it for "update" events and adds the panel. On
 * each update, updateView reloads the model's data with openData, but only while a project is
 * open. It then puts the model's table model into the panel's run table. Any exception thrown
 * while building components is logged at SEVERE and not passed on.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.docking.DockableFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PredictionRunFilterView extends DockableFrame implements DataView {
    
    public PredictionRunFilterView() {
        initializeComponents();
    }
    
    public PredictionRunFilterView(String title, DesktopApplication application) {
        super(title);
        // init has to run before initializeComponents, because initComponents reads the
        // application to get the filter model.
        init(application);
        initializeComponents();
    }
    
    
    public void init(DesktopApplication application) {
        // The cast means a DesktopApplication that is not a GUIApplication throws
        // ClassCastException here.
        this.application=(GUIApplication)application;
    }
    
    private static final Logger log = Logger.getLogger("ObteTec");
    
    public Object getViewComponent() {
        return this;
    }
    
    
    protected void initializeComponents() {
        try {
            // A failure here is only logged, so the frame can be left without its panel or model
            // listener.
            initComponents();
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
        
    }
    
    /**
     * Returns with no change when no project is open. Otherwise it reloads the data first and then
     * installs the table model. A null table model leaves the table's previous model in place.
     */
    public void updateView(DataModel dataModel) {
        if (((ObteTec)this.getApplication()).getProjectOpen()){
            ((RunFilterModel)dataModel).openData();
        }else{
            return;
        }
        if (((RunFilterModel)dataModel).getRunFilterTableModel()!=null){
            jPanel1.getRunTable().setModel(((RunFilterModel)dataModel).getRunFilterTableModel());
        }
    }
    
    
    /**
     * Empty, so nothing is copied from the view to the model through this interface; the panel's
     * bindings write slider edits straight to the model.
     */
    public void updateModel(DataModel dataModel) {
    }
    
    public GUIApplication getApplication() {
        return application;
    }
    
    private  void initComponents(){

        runFilterModel = ((ObteTec)getApplication()).getPredictionRunFilterModel();
        FormListener formListener = new FormListener();
        
        runFilterModel.addPropertyChangeListener(formListener);
        
        // The panel receives this view's application and reads the filter model from it itself.
        jPanel1 = new PredictionRunFilterPanel(getApplication());
        
        add(jPanel1);
        
    }
    
    private void runFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        // Only the "update" property name triggers a refresh; every other change event is ignored
        // here.
        if (evt.getPropertyName().equals("update")){
            updateView(runFilterModel);
        }
    }
    
    private RunFilterModel runFilterModel;
    private GUIApplication application;
    private PredictionRunFilterPanel jPanel1;
    
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }
        
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == PredictionRunFilterView.this.runFilterModel) {
                PredictionRunFilterView.this.runFilterModel1PropertyChange(evt);
            }
        }
    }
    
    
}
