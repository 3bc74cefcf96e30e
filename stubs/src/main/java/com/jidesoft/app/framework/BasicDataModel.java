// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

/**
 * A DataModel holding its application, data, name and criteria.
 */
public class BasicDataModel implements DataModel {

    private DesktopApplication application;
    private Object data;
    private String name;
    private Object criteria;

    public BasicDataModel() {
    }

    public BasicDataModel(boolean primary) {
    }

    public void init(DesktopApplication application) {
        this.application = application;
    }

    public DesktopApplication getApplication() {
        return application;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCriteria(Object criteria) {
        this.criteria = criteria;
    }

    public void newData() {
    }

    public void openData() throws DataModelException {
    }
}
