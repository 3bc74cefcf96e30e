// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

/**
 * A view of a DataModel; init sets the application and builds the view.
 */
public interface DataView {

    void init(DesktopApplication application);

    Object getViewComponent();

    void updateView(DataModel model);

    void updateModel(DataModel model);
}
