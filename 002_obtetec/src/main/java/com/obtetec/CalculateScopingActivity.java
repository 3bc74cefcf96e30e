/*
 * Computes scoping run values in a non-cancellable activity and stores them in the scoping runs
 * model. activityPerformed refreshes the main model and sets up its own progress feedback. It
 * reports fixed progress before and after Config.computeScopingValues, then stores the returned
 * table and notifies the runs model.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.logging.Level;

public class CalculateScopingActivity extends GUIActivity {
	
    private ProgressFeedback			progressFeedback = null;

    public CalculateScopingActivity(){
        super("Calculate Scoping");
        setCanCancel(false);
    }
  
    /**
     * Errors are logged and swallowed; a failure before setRunValues leaves the scoping runs model
     * unchanged.
     */
    public void activityPerformed() throws Exception {
    	try {
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            ScopingRunsModel scopingRunsModel = (ScopingRunsModel)dockingApplicationFeature.getDataModel("Scoping Runs");
            MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");
            
            Config.refreshMain(mainModel);
    		
    		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
            progressFeedback.setCompletionText("Finished");
            progressProgressing(new ProgressEvent(this, 100.0, 50.0));
    		
    		// Only the run count from the scoping runs model is passed in; the result is a
    		// two-dimensional double array.
    		double [][] result = Config.computeScopingValues(scopingRunsModel.getNRuns());
    		
    		progressProgressing(new ProgressEvent(this, 100.0, 75.0));
    		
    		// The runs model is notified after the values are stored, so its listeners see the new
    		// table.
    		scopingRunsModel.setRunValues(result);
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
     * Logs instead of throwing when the feedback has not yet been created.
     */
    public void progressProgressing(final ProgressEvent event) {
        try{
        	progressFeedback.progressProgressing(event);
        }catch(NullPointerException e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    public void progressEnd(final ProgressEvent event) {
        progressFeedback.progressEnd(event);
    }
}
