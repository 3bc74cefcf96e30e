/*
 * Toggles the docking frame registered under "Estimator Points". Before the superclass handles the
 * detached action, it asks that data model to announce a change so its views redraw with current
 * values.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.app.framework.gui.framed.ToggleFrameAction;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

public class EstimatorPointsFrameAction extends ToggleFrameAction {

    public EstimatorPointsFrameAction(String frameKey, boolean selected) {
        super(frameKey, selected);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent actionEvent) {

        try {

            // The model is looked up by key through the docking feature; if the lookup or cast
            // fails, control goes to the catch.
            EstimatorPointsModel model =  (EstimatorPointsModel) ((DockingApplicationFeature)getApplication().getApplicationFeature(DockingApplicationFeature.class)).
                    getDataModel("Estimator Points"); 

            model.dataChanged();
        }
        catch (Exception ex) {
            // Errors are logged at SEVERE rather than rethrown, so the call below that shows or
            // hides the frame is always reached.
            ObteTecLogger.getLogger().log(Level.SEVERE,"",ex);
        }


        super.actionPerformedDetached(actionEvent);

    }


}
