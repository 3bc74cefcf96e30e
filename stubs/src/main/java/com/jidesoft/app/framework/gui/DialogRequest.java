// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

/**
 * A request to show the dialog registered under a key.
 */
public class DialogRequest {

    private final String key;

    public DialogRequest(String key) {
        this.key = key;
    }
}
