/*
 * Docks a ModifierValueRunFilterPanel and refreshes its run table from the filter model. init
 * stores the application and builds the panel and listener once. After that, an "update" event
 * from the model calls updateView. While a project is open, updateView has the model open its data
 * and installs the model's table model in the panel's table.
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

public class ModifierValueRunFilterView extends DockableFrame implements DataView {

    private GUIApplication application;
    private RunFilterModel runFilterModel;
    private ModifierValueRunFilterPanel jPanel1;
    
    private static final Logger log = Logger.getLogger("ObteTec");
    
     public ModifierValueRunFilterView() {
        // Components are built by init, once the application is known.

    }
    
    public ModifierValueRunFilterView(String key, DesktopApplication application) {
        super(key);
        // init sets the application and then builds the components, which read the filter model
        // through the application.
        init(application);
    }

    public void init(DesktopApplication application)
    {
        this.application = (GUIApplication)application;
        // Repeated init calls only replace the application; the panel and the listener are built
        // once.
        if (jPanel1 == null)
        {
            initializeComponents();
        }
    }
    
    public Object getViewComponent() {
        return this;
    }
    
    protected void initializeComponents()
    {
        // Any failure while building, such as an application that is not an ObteTec, is logged and
        // leaves jPanel1 null.
        try{
        initComponents();
        } catch(Exception e)
        {
            log.log( Level.SEVERE, "", e);
        }
    }

    public void updateView(DataModel model) {
        // With no project open, it returns before touching either the model or the table.
        if(((ObteTec)this.getApplication()).getProjectOpen())
        {
            ((RunFilterModel)model).openData();
        } else {
            return;
        }
        // A null table model leaves the table's current model in place.
        if(((RunFilterModel)model).getRunFilterTableModel() !=null)
        {
        jPanel1.getRunTable().setModel(((RunFilterModel)model).getRunFilterTableModel());
        }
    }

    public void updateModel(DataModel model) {
    }

    public GUIApplication getApplication() {
        return application;
    }
    
    private void initComponents() {
        
        runFilterModel = ((ObteTec) getApplication()).getModifierValueRunFilterModel();

        FormListener listener = new FormListener();

        runFilterModel.addPropertyChangeListener(listener);

        jPanel1 = new ModifierValueRunFilterPanel(getApplication());

        add(jPanel1);


    }

    // Forwards property changes of the filter model to the view.
    class FormListener implements PropertyChangeListener {
        FormListener() {}

        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getSource() == runFilterModel)
            {
            runFilterModel1PropertyChange(evt);
            }
        }
    }

    private void runFilterModel1PropertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Only events named "update" trigger a refresh; all other property names are ignored.
        if(propertyChangeEvent.getPropertyName().equals("update"))
        {
        updateView(runFilterModel);
        }
    }
    
}
