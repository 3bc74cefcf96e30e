/*
 * Sets up a new project from an imported source in a non-cancellable activity. activityPerformed
 * copies the deck into the work directory and imports the project. It then records the deck path,
 * work directory and simulator on the scenario named Base, and marks the application's project as
 * open. Finally it fires dataChanged on each project-related data model and on the application's
 * run filter models. Failures are logged and then rethrown to the framework.
 */
package com.obtetec;

import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.logging.Level;

public class CreateProjectActivity extends GUIActivity {
	
	/**
	 * All five inputs come from the five-argument constructor; with the no-argument constructor
	 * they stay null and activityPerformed fails at its first step, which is logged and rethrown.
	 */
	private File sourceFile;
	private File targetFile;
	private File workDirectory;
	private File deckFile;
	private String simulatorName;
	
    private ProgressFeedback			progressFeedback = null;

    public CreateProjectActivity(){
        super("Create Project");
        setCanCancel(false);
    }
    
    public CreateProjectActivity(File importedSourceFile, File targetFile, File workDirectory, File deckFile, String simulatorName){
    	this();
    	this.sourceFile = importedSourceFile;
    	this.targetFile = targetFile;
    	this.workDirectory = workDirectory;
    	this.deckFile = deckFile;
    	this.simulatorName = simulatorName;
    }
  
    public void activityPerformed() throws Exception {
    	try {
    		
    		// The copy keeps the deck's file name but sits in the work directory; for example, a
    		// deck at input/case.dat with work directory proj gives proj/case.dat.
    		File target = new File(workDirectory, deckFile.getName());
    		ProjectIO.copyDeck(target);
    		
    		// Runs after the deck copy and before the scenario lookup; a throw here leaves the
    		// copied deck in place and the scenario untouched.
    		ProjectIO.importProject(sourceFile, targetFile, simulatorName);
    		
    		ScenarioCriteria scenarioCriteria = new ScenarioCriteria();
    		scenarioCriteria.name.eq("Base");
    		Scenario scenario = Scenario.loadScenarioByCriteria(scenarioCriteria);
    		
    		// The scenario records deckFile's own path, not the path of the copy made in the work
    		// directory, together with the work directory and simulator name; save persists all
    		// three in one call.
    		scenario.setDeck(deckFile.getPath());
    		scenario.setWork_directory(workDirectory.getPath());
    		scenario.setSimulator(simulatorName);
    		scenario.save();
    		
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            // The project is flagged open only after the scenario has been saved, so a failed
            // copy, import or save leaves the flag as it was.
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
            predictionModel.dataChanged();
            
            SensitivityModel sensitivityModel = (SensitivityModel)dockingApplicationFeature.getDataModel("Sensitivity");
            sensitivityModel.dataChanged();
            
            ((ObteTec)getApplication()).getWellPlotRunFilterModel().dataChanged();
            ((ObteTec)getApplication()).getPredictionRunFilterModel().dataChanged();
            ((ObteTec)getApplication()).getQualityRunFilterModel().dataChanged();
            ((ObteTec)getApplication()).getModifierValueRunFilterModel().dataChanged();
            ((ObteTec)getApplication()).getCalcFilterModel().dataChanged();
            
    	} catch (Exception e){
            // Any failure is logged and rethrown; the steps after it do not run.
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            throw e;
        }
    }
    
    /**
     * Creates a fresh feedback object on each call, replacing any earlier one.
     */
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

    /**
     * Tolerates a missing feedback by logging the NullPointerException.
     */
    public void progressProgressing(final ProgressEvent event) {
        try{
        	progressFeedback.progressProgressing(event);
        }catch(NullPointerException e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    /**
     * Expects progressStart to have run first.
     */
    public void progressEnd(final ProgressEvent event) {
        progressFeedback.progressEnd(event);
    }
}
