// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.app.framework.ApplicationVetoException;

import javax.swing.JPanel;

/**
 * The content of a dialog shown by StandardDialogRequest: initializeComponents once, then on every
 * showing updateComponents and dialogShowing; on OK validateComponents and commitComponents.
 */
public class DialogPane extends JPanel {

    private GUIApplication application;
    private boolean initialized;

    public DialogPane() {
    }

    void setApplication(GUIApplication application) {
        this.application = application;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void dialogShowing(DialogEvent event) {
    }

    protected void initializeComponents(DialogRequest request) {
    }

    protected void updateComponents(DialogRequest request) {
    }

    protected void validateComponents(DialogRequest request, DialogResponse response) throws ApplicationVetoException {
    }

    protected void commitComponents(DialogResponse response) {
    }

    void prepare(DialogRequest request) {
        if (!initialized) {
            initialized = true;
            initializeComponents(request);
        }
        updateComponents(request);
    }

    /** False (and the veto shown) when validateComponents vetoes. */
    boolean commit(DialogRequest request, DialogResponse response) {
        try {
            validateComponents(request, response);
        } catch (ApplicationVetoException e) {
            MessageDialogRequest.showMessageDialog(application, e.getMessage());
            return false;
        }
        commitComponents(response);
        return true;
    }
}
