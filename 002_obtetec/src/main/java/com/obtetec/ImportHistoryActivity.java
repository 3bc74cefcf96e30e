/*
 * Imports a history file into the open project through ProjectIO and then refreshes the Main,
 * Qualities, Plots and ModifierValues data models. The rft flag chooses between the two ProjectIO
 * importers, and mergeHistory is handed to whichever one runs. Errors are logged and not rethrown,
 * so a caller cannot tell a failed import from a successful one.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

public class ImportHistoryActivity extends GUIActivity {
	
	private ProgressFeedback progressFeedback;
	private File historyFile;
	/**
	 * The one-file constructor keeps these defaults: merge on, well (not RFT) history.
	 */
	private boolean mergeHistory = true;
	private boolean rft = false;

	public ImportHistoryActivity() {
		super("Import History");
		setCanCancel(false);
	}

	public ImportHistoryActivity(File historyFile) {
		this();
		this.historyFile = historyFile;
	}
	
	public ImportHistoryActivity(File historyFile, boolean mergeHistory, boolean rft) {
		this();
		this.historyFile = historyFile;
		this.mergeHistory = mergeHistory;
		this.rft = rft;
	}

	public void activityPerformed() throws Exception {
		try {
			// A null file, as from the no-argument constructor, leaves the project and the models
			// untouched.
			if(historyFile == null) {
				return;
			}

			DockingApplicationFeature dockingApplicationFeature =
				(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);
			MainModel mainModel = (MainModel)dockingApplicationFeature.getDataModel("Main");

			// rft picks the importer: RFT history is read without the file-type check. mergeHistory
			// goes unchanged to either one.
			if(!rft)
				ProjectIO.importHistory(historyFile, mergeHistory);
			else
				ProjectIO.importHistoryWithoutValidation(historyFile, mergeHistory);
			
			QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
			PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
			
			// These refreshes run only after the chosen importer returns; an exception skips all
			// four.
			mainModel.dataChanged();
			qualitiesModel.dataChanged();
			plotsModel.dataChanged();
			ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
			modifierValuesModel.dataChanged();
		}
		catch(Exception e) {
			// Because the exception is swallowed here, the framework sees the activity complete
			// normally.
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Each call builds a new ProgressFeedback; progressProgressing and progressEnd use whichever
	 * instance is current.
	 */
	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
			"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	/**
	 * Updates before progressStart hit a null field; the NullPointerException is logged and the
	 * update is lost.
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
	 * Unlike progressProgressing, this catches nothing, so progressStart must have run first.
	 */
	public void progressEnd(ProgressEvent progressEvent) {
		progressFeedback.progressEnd(progressEvent);
	}

}
