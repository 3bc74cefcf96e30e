/*
 * Resets the configuration to its defaults in a non-cancellable activity, then notifies the
 * modifier values and modifiers models so their views reload. Failures are logged and not
 * rethrown.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.logging.Level;

public class CreateSimulatorActivity extends GUIActivity {
	
    private ProgressFeedback			progressFeedback = null;

    public CreateSimulatorActivity(){
        super("Create Simulator");
        setCanCancel(false);
    }
  
    public void activityPerformed() throws Exception {
    	try {
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
    		
    		// The reset happens before either notification, so listeners read the defaults; if it
    		// throws, neither model is notified.
    		Config.resetDefaults();
    		
    		ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
    		modifierValuesModel.dataChanged();
    		
    		ModifiersModel modifiersModel = (ModifiersModel)dockingApplicationFeature.getDataModel("Modifiers");
    		modifiersModel.dataChanged();
    		
    	} catch (Exception e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }
    
    /**
     * Builds a new feedback object on each call and starts it with the given event.
     */
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

    /**
     * If the feedback is still null here, the NullPointerException is logged instead of ending the
     * call with an error.
     */
    public void progressProgressing(final ProgressEvent event) {
        try{
        	progressFeedback.progressProgressing(event);
        }catch(NullPointerException e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    /**
     * Needs progressStart to have set the feedback.
     */
    public void progressEnd(final ProgressEvent event) {
        progressFeedback.progressEnd(event);
    }
}
