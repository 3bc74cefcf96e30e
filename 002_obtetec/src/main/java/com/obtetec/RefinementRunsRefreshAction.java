/*
 * Before its frame is toggled, looks up the "Refinement Runs" data model in the docking feature
 * and calls its dataChanged. A failed lookup, such as a missing feature or a model of another
 * type, is only logged, and the event is still passed to the superclass handler.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.app.framework.gui.framed.ToggleFrameAction;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

/**
 * <p>
 * Action that refreshes the refinement runs data before toggling its frame.
 */
public class RefinementRunsRefreshAction extends ToggleFrameAction {

    public RefinementRunsRefreshAction(String name, boolean selected) {
        super(name, selected);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent actionevent) {
        RefinementRunsModel model = null;
        try {
            model = (RefinementRunsModel) ((DockingApplicationFeature) getApplication().getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Refinement Runs");
            //Refresh
            model.dataChanged();
        } catch (Exception e) {
            ObteTecLogger.getLogger().log(Level.SEVERE, "", e);
        }
        super.actionPerformedDetached(actionevent);
    }
}
