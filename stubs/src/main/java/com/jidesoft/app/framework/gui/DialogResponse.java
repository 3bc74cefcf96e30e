// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

/**
 * The answer of a dialog: yes (OK) or not, and the value the pane committed.
 */
public class DialogResponse {

    private final boolean yes;
    private Object value;

    public DialogResponse(boolean yes) {
        this.yes = yes;
    }

    public boolean isYes() {
        return yes;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
