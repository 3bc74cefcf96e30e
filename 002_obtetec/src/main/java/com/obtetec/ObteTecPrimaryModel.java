package com.obtetec;

import com.jidesoft.app.framework.BasicDataModel;
import com.jidesoft.app.framework.DataModelException;

/**
 * The primary data model of the application.
 */
public class ObteTecPrimaryModel extends BasicDataModel {

    @Override
    public void setCriteria(Object criteria) {
        // The name is forced to "Base" before the criteria are stored, whatever the criteria are.
        super.setName("Base");
        super.setCriteria(criteria);
    }

    @Override
    public void newData() {
    }

    @Override
    public void openData() throws DataModelException {
    }

    @Override
    public ObteTec getData() {
        // The cast assumes the stored data is an ObteTec; anything else throws ClassCastException.
        return (ObteTec) super.getData();
    }

    @Override
    public ObteTec getApplication() {
        return (ObteTec) super.getApplication();
    }


}
