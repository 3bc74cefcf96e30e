// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.DesktopApplication;

import javax.swing.JPanel;

/**
 * A panel that views a DataModel. init sets the application, then initializeComponents builds the
 * panel (it may ask getApplication().getDataModel(this)).
 */
public class DataViewPane extends JPanel implements DataView {

    private GUIApplication application;
    private boolean dirty;

    public DataViewPane() {
    }

    public void init(DesktopApplication application) {
        this.application = (GUIApplication) application;
        initializeComponents();
    }

    protected void initializeComponents() {
    }

    public GUIApplication getApplication() {
        return application;
    }

    public Object getViewComponent() {
        return this;
    }

    public void updateView(DataModel model) {
    }

    public void updateModel(DataModel model) {
    }

    public boolean isDirty() {
        return dirty;
    }

    public void makeDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
