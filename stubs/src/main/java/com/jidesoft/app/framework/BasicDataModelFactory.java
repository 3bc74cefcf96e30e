// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

/**
 * Creates models of one class, holding the given data.
 */
public class BasicDataModelFactory {

    private final Class modelClass;

    public BasicDataModelFactory(Class modelClass) {
        this.modelClass = modelClass;
    }

    public DataModel createDataModel(Object data) throws DataModelException {
        try {
            DataModel model = (DataModel) modelClass.getDeclaredConstructor().newInstance();
            if (model instanceof BasicDataModel) {
                ((BasicDataModel) model).setData(data);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DataModelException("Cannot create " + modelClass.getName(), e);
        }
    }
}
