/*
 * Opens a project file. Any project already open is closed first, the new one is opened through
 * ProjectIO and the application's project is marked open. Then every docked data model and filter
 * model that depends on it is refreshed. activityPerformed reports progress in three steps through
 * its own progressFeedback, and the framework callbacks below may replace that instance.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

public class OpenProjectActivity extends GUIActivity {
	
	private ProgressFeedback progressFeedback;
	private File projectFile;

	public OpenProjectActivity() {
		super("Open Project");
		setCanCancel(false);
	}

	public OpenProjectActivity(File projectFile) {
		this();
		this.projectFile = projectFile;
	}

	public void activityPerformed() throws Exception {
		try {
			// A null file, as from the no-argument constructor, returns before any progress or
			// state change.
			if(projectFile == null)
				return;
			DockingApplicationFeature dockingApplicationFeature =
				(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);
			MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");

			progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
					"ObteTecProgress", false, true);
			progressFeedback.setCompletionText("Finished");
			// The feedback built here is started directly rather than through progressStart, so
			// its progress shows before the previous project is closed.
			ProgressEvent progressEvent = new ProgressEvent(this, 100.0, 0.0);
			progressFeedback.progressStart(progressEvent);
			progressEvent = new ProgressEvent(this, 100.0, 50.0);
			progressFeedback.progressProgressing(progressEvent);
			
			// The current project's persistent manager is disposed before openProject runs; the
			// flag is cleared only if disposal returns normally.
			if(((ObteTec)getApplication()).getProjectOpen()) {
				ObteTecPersistentManager.instance().disposePersistentManager();
				((ObteTec)getApplication()).setProjectOpen(false);
			}
			// If opening fails, the flag stays false and none of the models below is refreshed.
			ProjectIO.openProject(projectFile);
			((ObteTec)getApplication()).setProjectOpen(true);
			
			ScopingRunsModel scopingRunsModel = (ScopingRunsModel)dockingApplicationFeature.getDataModel("Scoping Runs");
			RunsModel runsModel = (RunsModel)dockingApplicationFeature.getDataModel("Runs");
			PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
			QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
			ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
			OptionsModel optionsModel = (OptionsModel)dockingApplicationFeature.getDataModel("Options");
			CalculatorModel calculatorModel = (CalculatorModel)dockingApplicationFeature.getDataModel("Calculator");
			PredictionModel predictionModel = (PredictionModel)dockingApplicationFeature.getDataModel("Prediction");
			SensitivityModel sensitivityModel = (SensitivityModel)dockingApplicationFeature.getDataModel("Sensitivity");

			// The 75.0 step is reported once the project is open and the models are looked up,
			// before they reload.
			progressEvent = new ProgressEvent(this, 100.0, 75.0);
			progressFeedback.progressProgressing(progressEvent);

			// Each dataChanged makes a model reload from the newly opened project; the
			// application's filter models follow the docked ones.
			scopingRunsModel.dataChanged();
			qualitiesModel.dataChanged();
			runsModel.dataChanged();
			plotsModel.dataChanged();
			modifierValuesModel.dataChanged();
			optionsModel.dataChanged();
			calculatorModel.dataChanged();
			predictionModel.dataChanged();
			sensitivityModel.dataChanged();

			((ObteTec)getApplication()).getWellPlotRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getPredictionRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getQualityRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getModifierValueRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getCalcFilterModel().dataChanged();
		}
		catch(Exception e) {
            // Failures are logged and rethrown, so the caller sees that the activity failed;
            // models refreshed before the failure keep their new state.
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            throw e;
		}
	}

	/**
	 * Replaces progressFeedback with a new instance, so a framework-driven start discards the one
	 * activityPerformed built.
	 */
	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
				"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	/**
	 * A null progressFeedback is logged and the update skipped instead of aborting the activity.
	 */
	public void progressProgressing(ProgressEvent progressEvent) {
		try {
			progressFeedback.progressProgressing(progressEvent);
		}
		catch(NullPointerException e) {
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Requires progressFeedback to have been set by progressStart or activityPerformed.
	 */
	public void progressEnd(ProgressEvent progressEvent) {
		progressFeedback.progressEnd(progressEvent);
	}

}
