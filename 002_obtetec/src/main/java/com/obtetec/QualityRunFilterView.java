/*
 * Wraps the filter panel in a dockable frame that serves as the data view for the shared run
 * filter model. On construction it fetches that model from the application, listens to it, and
 * builds the panel with the same application. When the model fires an update event, updateView
 * reloads the model's data and puts the resulting table model into the panel's run table, but only
 * while a project is open.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.docking.DockableFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class QualityRunFilterView extends DockableFrame implements DataView  {
    private GUIApplication application;

    /** Creates new form QualityRunFilterView */
    public QualityRunFilterView(){
        initializeComponents();
    }

    public QualityRunFilterView(String key, DesktopApplication application){
        super(key);
        // init has to run before initializeComponents, because building the components reads the
        // filter model through getApplication.
        this.init(application);
        initializeComponents();
    }

    public void init(DesktopApplication application){
        this.application = (GUIApplication) application;
    }

    @Override
    public Object getViewComponent(){
        return this;
    }

    protected void initializeComponents(){
        try{
            // Any exception thrown while building, including a failed cast or an unset
            // application, is logged at SEVERE and swallowed, so the frame is still constructed,
            // possibly without content.
            initComponents();
        }catch (Exception e){
            log.log(Level.SEVERE, "", e);
        }
    }

    public void updateView(DataModel dataModel){
        if (!((ObteTec) getApplication()).getProjectOpen())
            {
            return;
        }
        ((RunFilterModel) dataModel).openData();
        // openData may leave the table model null; in that case the table keeps the model it
        // already had.
        if (((RunFilterModel) dataModel).getRunFilterTableModel() != null)
            {
            jPanel1.getRunTable().setModel(((RunFilterModel) dataModel).getRunFilterTableModel());
        }
    }

    public void updateModel(DataModel dataModel){
    }

    public GUIApplication getApplication(){
        return application;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        runFilterModel = ((ObteTec)getApplication()).getQualityRunFilterModel();
        FormListener formListener = new FormListener();
        // Registered before the panel is built, so model events from this point on reach
        // updateView.
        runFilterModel.addPropertyChangeListener(formListener);
        jPanel1 = new com.obtetec.QualityRunFilterPanel(getApplication());

        add(jPanel1);
    }// </editor-fold>


private void runFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
    // Only the update event triggers a reload; other property changes are left to the panel's own
    // listener.
    if (evt.getPropertyName().equals("update")) {
        updateView(runFilterModel);
    }
}
    // Variables declaration - do not modify
    private RunFilterModel runFilterModel;
    private QualityRunFilterPanel jPanel1;

    // End of variables declaration

    private static final Logger log = Logger.getLogger("ObteTec");

    // Listener object
    class FormListener implements java.beans.PropertyChangeListener{

        FormListener(){
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == runFilterModel) {
                QualityRunFilterView.this.runFilterModel1PropertyChange(evt);
            }
        }
    }
}
