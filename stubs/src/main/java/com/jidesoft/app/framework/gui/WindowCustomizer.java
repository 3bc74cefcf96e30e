// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.awt.Container;

public interface WindowCustomizer {

    void customizeWindow(ApplicationWindowsUI windowsUI, Container window);

    void disposingWindow(ApplicationWindowsUI windowsUI, Container window);
}
