// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

public class ApplicationLifecycleAdapter implements ApplicationLifecycleListener {

    public void applicationOpening(ApplicationLifecycleEvent event) {
    }

    public void applicationOpened(ApplicationLifecycleEvent event) {
    }
}
