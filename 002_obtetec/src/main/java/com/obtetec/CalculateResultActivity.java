/*
 * Rebuilds calculation messages in a non-cancellable activity and then asks the related views to
 * redraw. activityPerformed creates its own progress feedback and reports two fixed progress steps
 * around Config.refreshMessages. It then fires dataChanged on the messages, qualities, plots,
 * prediction and sensitivity models. Whenever progressStart is called, it replaces that feedback
 * object with a new one.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.logging.Level;

public class CalculateResultActivity extends GUIActivity {
	
    private ProgressFeedback			progressFeedback = null;

    public CalculateResultActivity(){
        super("Calculate Result");
        setCanCancel(false);
    }
  
    /**
     * Exceptions are logged and swallowed, so after a failure the activity returns normally and
     * the later notifications are skipped.
     */
    public void activityPerformed() throws Exception {
    	try {
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            MessagesModel messagesModel = (MessagesModel)dockingApplicationFeature.getDataModel("Messages");
            PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
            QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
    		
    		// Because the feedback is built here, the progressProgressing calls below report to a
    		// real object instead of taking the null path that only logs.
    		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
            progressFeedback.setCompletionText("Finished");
            progressProgressing(new ProgressEvent(this, 100.0, 50.0));
            
            // Messages are regenerated from the calculator model before any view is notified, so
            // no view is told about the change until the refresh has finished.
            Config.refreshMessages(messagesModel, (CalculatorModel)dockingApplicationFeature.getDataModel("Calculator"));
            progressProgressing(new ProgressEvent(this, 100.0, 75.0));
            
            messagesModel.dataChanged();
            qualitiesModel.dataChanged();
            plotsModel.dataChanged();
            
            PredictionModel predictionModel = (PredictionModel)dockingApplicationFeature.getDataModel("Prediction");
            predictionModel.dataChanged();
            
            SensitivityModel sensitivityModel = (SensitivityModel)dockingApplicationFeature.getDataModel("Sensitivity");
            sensitivityModel.dataChanged();
            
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
     * A null feedback raises a NullPointerException that is caught and logged here, so a progress
     * report cannot abort the calculation.
     */
    public void progressProgressing(final ProgressEvent event) {
    	try{
    		progressFeedback.progressProgressing(event);
    	} catch(NullPointerException e){
    		ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
    	}
    }

    /**
     * Relies on a feedback object set by progressStart or by activityPerformed.
     */
    public void progressEnd(final ProgressEvent event) {
    	progressFeedback.progressEnd(event);
    }
}
