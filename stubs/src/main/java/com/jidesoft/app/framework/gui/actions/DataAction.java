// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui.actions), which no registry serves: called members only.
package com.jidesoft.app.framework.gui.actions;

import com.jidesoft.app.framework.gui.GUIApplicationAction;

/**
 * A named action on the application's data.
 */
public abstract class DataAction extends GUIApplicationAction {

    public DataAction(String name) {
        super(name);
    }

    protected abstract void introduceData(Object data);
}
