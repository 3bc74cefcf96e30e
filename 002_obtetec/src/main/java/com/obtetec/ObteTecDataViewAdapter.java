package com.obtetec;

import com.jidesoft.app.framework.gui.DataViewAdapter;
import com.jidesoft.app.framework.gui.DataViewEvent;

/**
 * Both view callbacks do nothing, and this class never reads the stored ObteTec.
 */
class ObteTecDataViewAdapter extends DataViewAdapter {

    final ObteTec risk;

    ObteTecDataViewAdapter(ObteTec r) {
        super();
        this.risk = r;
    }

    public void dataViewOpening(DataViewEvent dataViewEvent) {
    }

    public void dataViewClosing(DataViewEvent dataViewEvent) {
    }
}
