/*
 * Reads an estimator file into the project through ProjectIO.readEstimator, passing the file, both
 * labels and the three flags unchanged. Then it marks the project open and refreshes the docked
 * data models and the application's filter models. Nothing is checked before the read, and any
 * exception is logged and swallowed, so the caller sees the activity finish normally. The progress
 * callbacks share progressFeedback, which only progressStart creates here.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

public class ReadEstimatorActivity extends GUIActivity {
	
	private ProgressFeedback progressFeedback;
	private File estimatorFile;
	/**
	 * sourceLabel, targetLabel and the three flags are only stored and forwarded to readEstimator;
	 * this class never reads them itself.
	 */
	private String sourceLabel;
	private String targetLabel;
	private boolean useHeader;
	private boolean skipBlank;
	private boolean trimValues;

	/**
	 * With this constructor every field stays null or false, and readEstimator receives those
	 * values.
	 */
	public ReadEstimatorActivity() {
		super("Read Estimator");
		setCanCancel(false);
	}

	public ReadEstimatorActivity(File estimatorFile, String sourceLabel, String targetLabel, boolean useHeader, boolean skipBlank, boolean trimValues) {
		this();
		this.estimatorFile = estimatorFile;
		this.sourceLabel = sourceLabel;
		this.targetLabel = targetLabel;
		this.useHeader = useHeader;
		this.skipBlank = skipBlank;
		this.trimValues = trimValues;
	}

	public void activityPerformed() throws Exception {

		try {
			// The read comes first: if it throws, the project flag and every model are left as
			// they were.
			ProjectIO.readEstimator(estimatorFile, sourceLabel, targetLabel, useHeader, skipBlank, trimValues);
			
			// Reached only after a successful read; from here the project is marked open whether
			// or not one was open before, and then the models reload.
			DockingApplicationFeature dockingApplicationFeature =
				(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);
			MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");
			
			((ObteTec)getApplication()).setProjectOpen(true);
			
			QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
			ModifiersModel modifiersModel = (ModifiersModel)dockingApplicationFeature.getDataModel("Modifiers");
			EstimatorPointsModel estimatorPointsModel = (EstimatorPointsModel)dockingApplicationFeature.getDataModel("Estimator Points");
			PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
			RunsModel runsModel = (RunsModel)dockingApplicationFeature.getDataModel("Runs");
			ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
			OptionsModel optionsModel = (OptionsModel)dockingApplicationFeature.getDataModel("Options");
			CalculatorModel calculatorModel = (CalculatorModel)dockingApplicationFeature.getDataModel("Calculator");
			// Each dataChanged lets a model reload from the project as the estimator read left it.
			calculatorModel.dataChanged();
			modifierValuesModel.dataChanged();
			mainModel.dataChanged();
			modifiersModel.dataChanged();
			estimatorPointsModel.dataChanged();
			runsModel.dataChanged();
			qualitiesModel.dataChanged();
			plotsModel.dataChanged();
			optionsModel.dataChanged();
			
			PredictionModel predictionModel = (PredictionModel)dockingApplicationFeature.getDataModel("Prediction");
			SensitivityModel sensitivityModel = (SensitivityModel)dockingApplicationFeature.getDataModel("Sensitivity");
			predictionModel.dataChanged();
			sensitivityModel.dataChanged();						
			
			((ObteTec)getApplication()).getWellPlotRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getPredictionRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getQualityRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getModifierValueRunFilterModel().dataChanged();
			((ObteTec)getApplication()).getCalcFilterModel().dataChanged();
		}
		catch(Exception e) {
			// A failure partway through the refreshes leaves the earlier models reloaded and the
			// later ones stale.
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Creates the only ProgressFeedback this activity uses; activityPerformed reports no progress
	 * of its own.
	 */
	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
				"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	/**
	 * Before progressStart the field is null; the resulting exception is logged and the update
	 * dropped.
	 */
	public void progressProgressing(ProgressEvent progressEvent) {
		try {
			progressFeedback.progressProgressing(progressEvent);
		}
		catch(NullPointerException e) {
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	public void progressEnd(ProgressEvent progressEvent) {
		progressFeedback.progressEnd(progressEvent);
	}
}
