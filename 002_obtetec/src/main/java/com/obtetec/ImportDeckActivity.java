/*
 * Imports a deck file through ProjectIO.importDeck, records where it came from in the Options
 * model, and refreshes the docked data models and the application's filter models.
 * activityPerformed builds its own progressFeedback and reports two steps through
 * progressProgressing. The progress callbacks share that field, and progressStart replaces it with
 * a new instance. Failures are logged and rethrown.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

public class ImportDeckActivity extends GUIActivity {

	private ProgressFeedback progressFeedback;
	private File deckFile;
	/**
	 * Passed unchanged to importDeck and stored in the Options model; stays false with the
	 * no-argument constructor.
	 */
	private boolean modifyInclude = false;

	public ImportDeckActivity() {
		super("Import Deck");
		setCanCancel(false);
	}
	
	public ImportDeckActivity(File deckFile, boolean modifyInclude) {
		this();
		this.deckFile = deckFile;
		this.modifyInclude = modifyInclude;
	}

	public void activityPerformed() throws Exception {
		try {
			// A null deck file, as with the no-argument constructor, ends the activity with no
			// change and no progress shown.
			if(deckFile == null)
				return;
			
			DockingApplicationFeature dockingApplicationFeature =
					(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);
			
			OptionsModel optionsModel = (OptionsModel)dockingApplicationFeature.getDataModel("Options");
			
			progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
					"ObteTecProgress", false, true);
			progressFeedback.setCompletionText("Finished");
			// Progress is reported without a progressStart call on this feedback: 25.0 before the
			// import and 50.0 after it.
			progressProgressing(new ProgressEvent(this, 100.0, 25.0));
			// importDeck first closes the open project. If it throws, the project stays marked
			// closed, the options keep their previous deck and none of the models below is refreshed.
			((ObteTec)getApplication()).setProjectOpen(false);
			ProjectIO.importDeck(deckFile,modifyInclude);
			// Runs only after importDeck returns, so Options never names a deck that failed to
			// import; for /cases/A.DATA the name becomes "A.DATA" and the directory "/cases", and
			// a file with no parent path gives a null directory.
			optionsModel.setDeckFileName(deckFile.getName());
			optionsModel.setDeckDirectory(deckFile.getParent());
			optionsModel.setModifyInclude(modifyInclude);
			((ObteTec)getApplication()).setProjectOpen(true);
			progressProgressing(new ProgressEvent(this, 100.0, 50.0));

			ScopingRunsModel scopingRunsModel = (ScopingRunsModel)dockingApplicationFeature.getDataModel("Scoping Runs");
			RunsModel runsModel = (RunsModel)dockingApplicationFeature.getDataModel("Runs");
			PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
			QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
			CalculatorModel calculatorModel = (CalculatorModel)dockingApplicationFeature.getDataModel("Calculator");
			// Each dataChanged call lets a model and its views pick up the imported project; these
			// calls run only if every step above succeeded.
			qualitiesModel.dataChanged();
			runsModel.dataChanged();
			plotsModel.dataChanged();
			optionsModel.dataChanged();
			calculatorModel.dataChanged();
			ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
			modifierValuesModel.dataChanged();
			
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
			// Failures are logged and rethrown, so the caller sees that the activity failed.
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
			throw e;
		}
	}

	/**
	 * Creates a fresh ProgressFeedback each time, replacing any instance activityPerformed built,
	 * so later progress calls go to the newest one.
	 */
	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
				"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	/**
	 * A null progressFeedback raises a NullPointerException, which is logged and ignored so the
	 * activity continues.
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
	 * Needs progressFeedback to have been set by progressStart or activityPerformed first.
	 */
	public void progressEnd(ProgressEvent progressEvent) {
		progressFeedback.progressEnd(progressEvent);
	}

}
