// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

public class ApplicationWindowsUI {

    private final ApplicationUIManager applicationUIManager;

    ApplicationWindowsUI(ApplicationUIManager applicationUIManager) {
        this.applicationUIManager = applicationUIManager;
    }

    public ApplicationUIManager getApplicationUIManager() {
        return applicationUIManager;
    }
}
