/*
 * Runs the well import as a non-cancellable activity. It passes the five inputs given to its
 * constructor straight to WellImporter.runImport and rethrows any failure after logging it.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;

import java.io.File;
import java.util.logging.Level;

public class CreateXmlActivity extends GUIActivity {
	
	/**
	 * Set only by the five-argument constructor; the no-argument constructor leaves every input
	 * null.
	 */
	private File xmlFile;
	private File dataFile;
	private File modelFile;
	private String simulatorName;
	private File deckFile;
	
    private ProgressFeedback			progressFeedback = null;

    public CreateXmlActivity(){
        super("Create XML");
        setCanCancel(false);
    }
    
    /**
     * The argument order here, simulator name then the deck, XML, data and model files, is the
     * order in which runImport receives them; the fields are declared in a different order.
     */
    public CreateXmlActivity(String simulatorName, File deckFile, File xmlFile, File dataFile, File modelFile){
    	this();
    	
    	this.xmlFile = xmlFile;
    	this.dataFile = dataFile;
    	this.modelFile = modelFile;
    	this.simulatorName = simulatorName;
    	this.deckFile = deckFile;
    }
  
    public void activityPerformed() throws Exception {
    	try {
    		
    		WellImporter.runImport(simulatorName, deckFile, xmlFile, dataFile, modelFile);
    		
    	} catch (Exception e){
            // Import failures are logged and rethrown, so the activity does not finish
            // normally.
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            throw e;
        }
    }
    
    /**
     * Replaces any earlier feedback with a new one and starts it.
     */
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

    /**
     * Logs a NullPointerException if progressStart has not yet run.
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
