// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.app.framework.ApplicationAction;
import com.jidesoft.app.framework.DesktopApplication;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * An action of a GUIApplication (set when it is put into the application's ActionMap); performing
 * it calls actionPerformedDetatched.
 */
public abstract class GUIApplicationAction extends AbstractAction implements ApplicationAction {

    private GUIApplication application;

    public GUIApplicationAction() {
    }

    public GUIApplicationAction(String name) {
        super(name);
    }

    public void setApplication(DesktopApplication application) {
        this.application = (GUIApplication) application;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void actionPerformed(ActionEvent event) {
        actionPerformedDetatched(event);
    }

    public void actionPerformedDetatched(ActionEvent event) {
    }
}
