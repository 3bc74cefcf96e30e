/*
 * Toggles the docking frame for the "Options" data model. First it asks the model to send a change
 * notice so its views refresh with current values, then it lets the superclass show or hide the
 * frame.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.app.framework.gui.framed.ToggleFrameAction;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

public class OptionsFrameAction extends ToggleFrameAction {

    public OptionsFrameAction(String frameKey, boolean selected) {
        super(frameKey, selected);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent actionEvent) {

        try {

            // The model is looked up by its "Options" key through the docking feature; any failure
            // here goes to the catch.
            OptionsModel model =  (OptionsModel) ((DockingApplicationFeature)getApplication().getApplicationFeature(DockingApplicationFeature.class)).
                    getDataModel("Options"); 

            model.dataChanged();
        }
        catch (Exception ex) {
            // The error is logged at SEVERE and not rethrown, so the frame still toggles.
            ObteTecLogger.getLogger().log(Level.SEVERE,"",ex);

        }

        super.actionPerformedDetached(actionEvent);

    }


}
