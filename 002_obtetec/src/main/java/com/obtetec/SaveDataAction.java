/*
 * Saves the Estimator Points data model and then calls dataChanged on the Qualities model so its
 * listeners can refresh; the docking feature looks up both models by name.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplicationAction;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.awt.event.ActionEvent;

public class SaveDataAction extends GUIApplicationAction {
   
    public void actionPerformedDetatched(ActionEvent e) {
        DockingApplicationFeature feature = (DockingApplicationFeature) getApplication()
            .getApplicationFeature(DockingApplicationFeature.class);
        EstimatorPointsModel estimatorPointsModel = (EstimatorPointsModel)feature.getDataModel("Estimator Points");
        estimatorPointsModel.saveData();
        QualitiesModel modelRunsModel = (QualitiesModel)feature.getDataModel("Qualities");
        modelRunsModel.dataChanged();
    }
}
