/*
 * Reads an XML file into a new project through WellImporter. The file comes from the constructor
 * or from an open dialog limited to an XmlFileFilter. Before the import any open project is closed
 * by disposing the persistent manager. Afterwards the project is marked open and the docked data
 * models and the application's filter models are refreshed. The open-project flag on the
 * application is the state this activity shares with the other activities, and the progress
 * callbacks share progressFeedback, which each progressStart creates anew.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.FileDialogRequest;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

import javax.swing.filechooser.FileFilter;

public class ImportXmlActivity extends GUIActivity {
	
	private ProgressFeedback progressFeedback;
	/**
	 * Null unless the one-argument constructor supplied a file; null means the user is asked
	 * through the dialog.
	 */
	private File xmlFile;

	public ImportXmlActivity() {
		super("Import XML");
		setCanCancel(false);
	}

	/**
	 * The file given here is read without the open dialog.
	 */
	public ImportXmlActivity(File xmlFile) {
		this();
		this.xmlFile = xmlFile;
	}

	public void activityPerformed() throws Exception {
		try {
			// The filter receives this activity; the same one-element filter array goes to the
			// open dialog.
			FileFilter xmlFileFilter = new XmlFileFilter(this);
			FileFilter[] fileFilters = new FileFilter[] {xmlFileFilter};
			FileDialogRequest fileDialogRequest = new FileDialogRequest(0);
			fileDialogRequest.setFileFilters(fileFilters);
			// A file given to the constructor (a script's ImportXML) is read without the dialog.
			File xmlFile = this.xmlFile != null ? this.xmlFile : FileDialogRequest.showOpenDialog((GUIApplication)getApplication(), null, fileFilters);
			// Null here means the dialog was dismissed without a choice; the activity then ends
			// with the project left as it was.
			if(xmlFile == null)
				return;
			DockingApplicationFeature dockingApplicationFeature =
				(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);
			
			// An open project is closed first, as Open Project does, so that the import opens the
			// database beside the XML file.
			if(((ObteTec)getApplication()).getProjectOpen()) {
				// Disposal comes first; if it throws, the flag stays true and the import never
				// runs.
				ObteTecPersistentManager.instance().disposePersistentManager();
				((ObteTec)getApplication()).setProjectOpen(false);
			}
			// If this throws, the project stays marked closed and no model is refreshed.
			WellImporter.importFile(xmlFile);

			((ObteTec)getApplication()).setProjectOpen(true);

			OptionsModel optionsModel = (OptionsModel)dockingApplicationFeature.getDataModel("Options");
			QualitiesModel qualitiesModel = (QualitiesModel)dockingApplicationFeature.getDataModel("Qualities");
			ModifiersModel modifiersModel = (ModifiersModel)dockingApplicationFeature.getDataModel("Modifiers");
			EstimatorPointsModel estimatorPointsModel = (EstimatorPointsModel)dockingApplicationFeature.getDataModel("Estimator Points");
			PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
			RunsModel runsModel = (RunsModel)dockingApplicationFeature.getDataModel("Runs");
			ModifierValuesModel modifierValuesModel = (ModifierValuesModel)dockingApplicationFeature.getDataModel("ModifierValues");
			CalculatorModel calculatorModel = (CalculatorModel)dockingApplicationFeature.getDataModel("Calculator");

			// These refreshes run only after a successful import, so every model reads the newly
			// imported project; the Main model is not among them.
			modifierValuesModel.dataChanged();
			optionsModel.dataChanged();
			calculatorModel.dataChanged();
			modifiersModel.dataChanged();
			estimatorPointsModel.dataChanged();
			runsModel.dataChanged();
			qualitiesModel.dataChanged();
			plotsModel.dataChanged();
			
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
			// Any failure skips the remaining refreshes; it is logged and rethrown, so the caller
			// sees that the activity failed.
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
			throw e;
		}
	}

	/**
	 * Builds a new ProgressFeedback on each start; activityPerformed itself reports no progress.
	 */
	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
				"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	/**
	 * A call before progressStart finds progressFeedback null; the exception is logged and
	 * ignored.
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
