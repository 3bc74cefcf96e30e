/*
 * Removes the given runs through the estimator data store in a non-cancellable activity. It then
 * notifies the main, qualities, plots, modifier values and runs models so their views reload. The
 * list comes from the one-argument constructor; an empty list returns at once with no change and
 * no notification. Failures are logged and rethrown.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.ArrayList;
import java.util.logging.Level;

public class DeleteRunsActivity extends GUIActivity {
	
	/**
	 * Defaults to an empty list, so an activity built with the no-argument constructor does
	 * nothing. The one-argument constructor stores the caller's list reference itself, so any
	 * later changes the caller makes to that list are visible here.
	 */
	private ArrayList runs = new ArrayList();
	
    private ProgressFeedback			progressFeedback = null;

    public DeleteRunsActivity(){
        super("Delete Runs");
        setCanCancel(false);
    }
    
    public DeleteRunsActivity(ArrayList runs){
    	this();
    	this.runs = runs;
    }
  
    public void activityPerformed() throws Exception {
    	try {
    		// A null list passed to the constructor throws here; the exception is logged and
    		// rethrown like any other.
    		if (this.runs.size() <= 0){
    			return;
    		}
    		
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");
            
    		// The whole list is handed over in one call, after the main model is fetched and
    		// before any model is notified, so every notification follows the deletion.
    		EstimatorDataStore.deleteWellsByName(this.runs);
    		
            QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
            PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
            
    		mainModel.dataChanged();
    		
            qualitiesModel.dataChanged();
            plotsModel.dataChanged();
            
            ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
    		modifierValuesModel.dataChanged();
    		((RunsModel)dockingApplicationFeature.getDataModel("Runs")).dataChanged();
            
    	} catch (Exception e){
            // If deletion throws, no model is notified; the error is logged and rethrown.
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            throw e;
        }
    }
    
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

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
