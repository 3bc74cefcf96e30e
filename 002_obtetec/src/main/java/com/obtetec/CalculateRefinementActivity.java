/*
 * Recomputes refinement run values in a non-cancellable activity, then prompts the dependent views
 * to refresh. activityPerformed fetches models by name from the docking feature and refreshes the
 * main model. It writes the computed values into the refinement runs model, then fires dataChanged
 * on the prediction, calculation filter, sensitivity and runs models. The three progress callbacks
 * share one feedback object, which progressStart creates.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.logging.Level;

public class CalculateRefinementActivity extends GUIActivity {
	
    private ProgressFeedback			progressFeedback = null;

    public CalculateRefinementActivity(){
        super("Calculate Refinement");
        setCanCancel(false);
    }
  
    /**
     * Any exception is logged and swallowed, so a failed step skips the notifications after it,
     * yet the activity still returns normally.
     */
    public void activityPerformed() throws Exception {
    	try {
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            RefinementRunsModel refinementRunsModel = (RefinementRunsModel)dockingApplicationFeature.getDataModel("Refinement Runs");
            MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");
            
            // Both refreshes run before mainModel is passed to computeRunValues; the second one
            // uses the run count from the refinement runs model.
            Config.refreshMain(mainModel);
            
            Config.refreshMainRuns(mainModel, refinementRunsModel.getNRuns());
    		
    		// The computed values replace whatever run values the refinement runs model held
    		// before.
    		refinementRunsModel.setRunValues(
    				Config.computeRunValues(
    						null,
    						mainModel, 
    						refinementRunsModel.getNSimultaneous(),
    						refinementRunsModel.getNRuns(), 
    						0
    				)
    		);
    		
    		// The notifications follow setRunValues, so the views are told only after the new
    		// values are stored.
    		PredictionModel predictionModel = (PredictionModel)dockingApplicationFeature.getDataModel("Prediction");
            predictionModel.dataChanged();
            ((ObteTec)getApplication()).getCalcFilterModel().dataChanged();
            
            SensitivityModel sensitivityModel = (SensitivityModel)dockingApplicationFeature.getDataModel("Sensitivity");
            sensitivityModel.dataChanged();
            ((RunsModel)dockingApplicationFeature.getDataModel("Runs")).dataChanged();
            
    	} catch (Exception e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }
    
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

    /**
     * Until progressStart runs the feedback is null; the resulting NullPointerException is logged
     * instead of propagating.
     */
    public void progressProgressing(final ProgressEvent event) {
        try{
        	progressFeedback.progressProgressing(event);
        }catch(NullPointerException e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    /**
     * Calls the feedback directly, so it relies on progressStart having created it.
     */
    public void progressEnd(final ProgressEvent event) {
        progressFeedback.progressEnd(event);
    }
}
