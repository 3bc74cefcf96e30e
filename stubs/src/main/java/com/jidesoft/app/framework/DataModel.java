// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

/**
 * A model the application holds under a key; the application is set on it before use.
 */
public interface DataModel {

    void init(DesktopApplication application);
}
