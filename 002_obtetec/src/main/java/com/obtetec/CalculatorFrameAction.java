/*
 * Toggles the docking frame for the "Calculator" data model. Before the toggle it asks that model
 * to announce a change, so its views refresh with current data before the frame shows or hides.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.app.framework.gui.framed.ToggleFrameAction;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

public class CalculatorFrameAction extends ToggleFrameAction {

    public CalculatorFrameAction(String frameKey, boolean selected) {
        super(frameKey, selected);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent actionEvent) {

        try {

            // The model is found by its key through the docking feature and cast to
            // CalculatorModel; a missing feature or a wrong type ends up in the catch below.
            CalculatorModel model =  (CalculatorModel) ((DockingApplicationFeature)getApplication().getApplicationFeature(DockingApplicationFeature.class)).
                    getDataModel("Calculator"); 
   
            model.dataChanged();
        }
        catch (Exception ex) {
            // A lookup or refresh failure is logged at SEVERE and the frame toggle below still
            // runs.
            ObteTecLogger.getLogger().log(Level.SEVERE,"",ex);

        }
       

        super.actionPerformedDetached(actionEvent);

    }


}
