// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

import java.util.EventObject;

public class ApplicationLifecycleEvent extends EventObject {

    public ApplicationLifecycleEvent(DesktopApplication application) {
        super(application);
    }

    public DesktopApplication getApplication() {
        return (DesktopApplication) getSource();
    }
}
