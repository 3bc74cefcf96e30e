// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.awt.Dialog;
import java.util.EventObject;

public class DialogEvent extends EventObject {

    public DialogEvent(Dialog dialog) {
        super(dialog);
    }

    public Dialog getDialog() {
        return (Dialog) getSource();
    }
}
