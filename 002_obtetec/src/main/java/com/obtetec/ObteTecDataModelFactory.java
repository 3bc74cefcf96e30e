/*
 * Builds data models from the class given to the constructor, but only when no data object is
 * passed. For any non-null data it returns null instead of a model, and exceptions from the base
 * factory are rethrown unchanged.
 */
package com.obtetec;

import com.jidesoft.app.framework.BasicDataModelFactory;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataModelException;

class ObteTecDataModelFactory extends BasicDataModelFactory {

    final ObteTec obteTec;

    ObteTecDataModelFactory(ObteTec obteTec, Class cls) {

        super(cls);
        this.obteTec = obteTec;

    }

    @Override
    public DataModel createDataModel(Object data)
            throws DataModelException {

        try {
            if (data == null) {
                return super.createDataModel(data);
            }

            return null;

        } catch (DataModelException e) {
            throw e;
        }

    }

}
