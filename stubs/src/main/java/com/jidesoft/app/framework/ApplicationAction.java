// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

/**
 * An action that belongs to an application; the application's ActionMap sets it.
 */
public interface ApplicationAction {

    void setApplication(DesktopApplication application);
}
