// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.app.framework.DataView;

import java.util.EventObject;

public class DataViewEvent extends EventObject {

    private final DataView dataView;

    public DataViewEvent(GUIApplication application, DataView dataView) {
        super(application);
        this.dataView = dataView;
    }
}
