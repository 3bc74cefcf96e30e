/*
 * Clears the data held by the docking feature's "Estimator Points" model, then calls dataChanged
 * on the "Qualities" model so whatever listens to qualities sees the change.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplicationAction;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.awt.event.ActionEvent;

public class DataDeleteAction extends GUIApplicationAction {

    public void actionPerformedDetatched(ActionEvent e) {
        DockingApplicationFeature applicationFeature =
                (DockingApplicationFeature)getApplication().getApplicationFeature(DockingApplicationFeature.class);        
        
        EstimatorPointsModel pointsModel = (EstimatorPointsModel) applicationFeature.getDataModel("Estimator Points");
        pointsModel.deleteData();
        
        // The qualities model is notified only after the delete, so it reacts to the emptied
        // points.
        QualitiesModel qualitiesModel = (QualitiesModel) applicationFeature.getDataModel("Qualities");
        qualitiesModel.dataChanged();
    }
    
}
