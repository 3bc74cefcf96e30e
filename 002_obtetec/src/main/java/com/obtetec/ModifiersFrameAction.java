/*
 * Toggles the docking frame for the "Modifiers" data model. First it asks that model to send a
 * change notice so its views refresh, then it lets the superclass show or hide the frame.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.app.framework.gui.framed.ToggleFrameAction;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

public class ModifiersFrameAction extends ToggleFrameAction {

    public ModifiersFrameAction(String frameKey, boolean selected) {
        super(frameKey, selected);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent actionEvent) {

        try {

            // A failed lookup or cast of the "Modifiers" model is caught below instead of stopping
            // the action.
            ModifiersModel model =  (ModifiersModel) ((DockingApplicationFeature)getApplication().getApplicationFeature(DockingApplicationFeature.class)).
                    getDataModel("Modifiers"); 

            model.dataChanged();
        }
        catch (Exception ex) {
            // The error is logged at SEVERE, and the frame toggle below still runs.
            ObteTecLogger.getLogger().log(Level.SEVERE,"",ex);

        }

        super.actionPerformedDetached(actionEvent);

    }


}
