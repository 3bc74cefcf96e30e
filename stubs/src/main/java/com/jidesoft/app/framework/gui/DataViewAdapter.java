// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

/**
 * Told when a data view opens or closes.
 */
public class DataViewAdapter {

    public DataViewAdapter() {
    }

    public void dataViewOpening(DataViewEvent event) {
    }

    public void dataViewClosing(DataViewEvent event) {
    }
}
