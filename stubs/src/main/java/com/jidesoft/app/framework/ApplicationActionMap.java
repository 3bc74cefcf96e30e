// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * The application's ActionMap: an action put into it learns its application.
 */
class ApplicationActionMap extends ActionMap {

    private final DesktopApplication application;

    ApplicationActionMap(DesktopApplication application) {
        this.application = application;
    }

    @Override
    public void put(Object key, Action action) {
        if (action instanceof ApplicationAction) {
            ((ApplicationAction) action).setApplication(application);
        }
        super.put(key, action);
    }
}
