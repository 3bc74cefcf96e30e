/*
 * Runs a line-based script of commands, read from a file or from standard input, that drive the
 * application one step at a time. activityPerformed reads each line, splits it on spaces and
 * matches the first word without regard to case. A command then does one of four things: it queues
 * an activity on the application's activity manager, updates the scenario named "Base" and
 * notifies the Options data model, fills in a docking data model, or stores a value in local
 * variables that later commands read. After each command it polls the activity manager until at
 * most one activity is reported, so commands take effect in script order. The progress methods
 * create and drive a ProgressFeedback around the run.
 */
package com.obtetec;

import com.obtetec.data.Run;
import com.obtetec.data.RunCriteria;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.io.File;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.orm.PersistentException;

/**
 * Example activity to load a series of commands from a file. 
 *
 */
public class RunCommandFileActivity extends GUIActivity {

	/**
	 * Script to read; when null, activityPerformed reads from System.in instead.
	 */
	private File scriptFile;

	/** The progress feedback used to display the progress of the activity.
	 */
	private ProgressFeedback progressFeedback;


	/**
	 * Used directly, this leaves scriptFile null, so the script comes from standard input.
	 */
	public RunCommandFileActivity() {

		// Call super-class constructor providing the name of the activity.
		super("Command Interpreter");

		// This activity cannot be cancelled.
		setCanCancel(false);
	}

	/**
	 * A null scriptFile is accepted and means the same as the no-argument constructor.
	 */
	public RunCommandFileActivity(File scriptFile) {
		this();
		this.scriptFile = scriptFile;
	}


	/**
	 * Called when an ActivityManager executes the activity.
	 * <p>
	 * Reads commands line by line from the script file, or from standard input when no file was given,
	 * and runs the matching activities, waiting after each command until the other activities have finished.
	 * @throws Exception
	 */
	public void activityPerformed() throws Exception {

			// Any exception escaping the per-line handling below ends the script and is logged
			// here; activityPerformed itself then returns normally.
			try{
				Scanner scriptScanner;
				try {
					// If the file cannot be opened, the failure is logged and no command runs.
					if (scriptFile != null) {
						scriptScanner = new Scanner(scriptFile);
					} else {
						scriptScanner = new Scanner(System.in);
					}
				} catch (Throwable ex) {
					ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
					return;
				}
				// These three values carry state between lines. WorkingDirectory, BaseDeck and
				// Simulator set them, and later CreateProject and Read/Add commands pass them on.
				// Those setting lines must therefore come earlier in the script; otherwise the
				// nulls and the empty name are passed.
				File newWorkDirectory = null;
				File newBaseDeck = null;
				String simulatorName = "";
				boolean finishedWaiting = true;
				while (scriptScanner.hasNextLine()){
					// Trimming lets indented lines match keywords, and it makes a line holding
					// only whitespace yield no tokens.
					String thisLine = scriptScanner.nextLine().trim();

					// Split line into Commands and arguments
					StringTokenizer st = new StringTokenizer(thisLine, " ");

					// Blank lines are skipped entirely: no command runs, no wait happens and the
					// exit check is not reached.
					if (st.hasMoreTokens()) {
						// A missing argument makes nextToken throw, and a non-numeric count makes
						// parseInt throw. Either exception is logged by the catch below and skips
						// the wait for that line, and the script continues with the next line.
						try {
							// A first word that matches no branch does nothing, but the line still
							// goes through the wait loop below.
							String thisToken = st.nextToken();

							// CreateXML File_name New_Model New_Deck
							if (thisToken.equalsIgnoreCase("CreateXML")){
								// Arguments are taken positionally: data file, model file, then
								// the new deck name. Words beyond the third are ignored.
								File dataFile = new File(st.nextToken());
								File modelFile = new File(st.nextToken());
								File newDeckName = new File(st.nextToken());
								String pythonExec = "python";
								// The conversion script path and the interpreter name are fixed
								// here, not taken from the script line.
								File exeFile = new File("c:/apps/pe/spark/obtetec/convert.py");
								((ObteTec) getApplication()).getActivityManager().run(
										new CreateXmlActivity(pythonExec, exeFile, dataFile, modelFile, newDeckName));

								//CreateProject commandFile workDirectory
							}else if (thisToken.equalsIgnoreCase("CreateProject")){
								// The queued project uses the working directory, base deck and
								// simulator name set by earlier lines, along with the two
								// arguments given here.
								File commandFile = new File(st.nextToken());
								File workDirectory = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new CreateProjectActivity(commandFile, workDirectory, newWorkDirectory, newBaseDeck, simulatorName));

								//ReadPrediction File_Name
							}else if (thisToken.equalsIgnoreCase("ReadPrediction")){
								// The Read and Add variants differ only in the label string and
								// the three boolean flags passed to ReadEstimatorActivity. Read
								// commands pass false as the first flag and Add commands pass
								// true. AddRFTObservation sets the second flag, and the two Scalar
								// commands set the third.
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"Prediction",simulatorName, false, false, false));

								//ReadObservation File_Name
							}else if (thisToken.equalsIgnoreCase("ReadObservation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"History",simulatorName, false, false, false));
								//ReadOptimisation File_Name
							}else if (thisToken.equalsIgnoreCase("ReadOptimisation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"Optimise",simulatorName, false, false, false));
								//AddPrediction File_Name
							}else if (thisToken.equalsIgnoreCase("AddPrediction")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"Prediction",simulatorName, true, false, false));

								//AddObservation File_Name
							}else if (thisToken.equalsIgnoreCase("AddObservation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"History",simulatorName, true, false, false));

								//AddOptimisation File_Name
							}else if (thisToken.equalsIgnoreCase("AddOptimisation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"Optimise",simulatorName, true, false, false));

								//AddRFTObservation File_Name
							}else if (thisToken.equalsIgnoreCase("AddRFTObservation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"History",simulatorName, true, true, false));

								//AddScalarObservation File_Name
							}else if (thisToken.equalsIgnoreCase("AddScalarObservation")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"History",simulatorName, true, false, true));

								//AddScalarPrediction File_Name
							}else if (thisToken.equalsIgnoreCase("AddScalarPrediction")){
								File predictionFile = new File(st.nextToken());

								((ObteTec) getApplication()).getActivityManager().run(
										new ReadEstimatorActivity(predictionFile,"Prediction",simulatorName, true, false, true));

								//OpenProject File_Name
							}else if (thisToken.equalsIgnoreCase("OpenProject")){
								File projectFile = new File(st.nextToken());
								((ObteTec) getApplication()).getActivityManager().run(
										new OpenProjectActivity(projectFile));

								//ImportXML File_Name
							}else if (thisToken.equalsIgnoreCase("ImportXML")){
								File filename = new File(st.nextToken());
								((ObteTec) getApplication()).getActivityManager().run(
										new ImportXmlActivity(filename));

								//ImportHistory
							}else if (thisToken.equalsIgnoreCase("ImportHistory")){
								// If the scenario query fails with a PersistentException, the
								// failure is logged and the command is otherwise a no-op.
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);
									String deckPath = 		thisScenario.getDeck();
									String deckFilename = 	new File(deckPath).getName();
									String workDirPath = 	thisScenario.getWork_directory();
									String workDir = 		new File(workDirPath).getPath();
									String experiment = 	thisScenario.getExperiment();
									String simulatorName2 = 	thisScenario.getSimulator();

									// Keeps only the text before the first dot of the deck file
									// name, so "case1.v2.data" gives "case1".
									StringTokenizer st2 = new StringTokenizer(deckFilename, ".");
									String deckStem = "";
									if (st2.hasMoreTokens()) {
										deckStem = st2.nextToken();
									}

									RunCriteria theseCriteria2 = new RunCriteria();
									// Only runs whose status is "Complete" are considered as
									// sources of results.
									theseCriteria2.status.eq("Complete");
									Run[] runs = theseCriteria2.listRun();
									String resultsExtension = "";
									// The result file extension depends on the simulator.
									// "SPARK-PSIM" gives pltdat and "SPARK-Eclipse100" gives rsm;
									// any other name leaves it empty.
									if (simulatorName2.equalsIgnoreCase("SPARK-PSIM")){
										resultsExtension = "pltdat";
									}else if (simulatorName2.equalsIgnoreCase("SPARK-Eclipse100")){
										resultsExtension = "rsm";
									}
									// Candidates are checked in the order returned by listRun.
									// With working directory W, experiment "exp", run 7 and deck
									// "case1.data" under SPARK-PSIM, the candidate is
									// W/exp7/case1.pltdat.
									for (int i = 0; i < runs.length; i++){
										int runID = runs[i].getId();
										File workingDir = new File( workDir);
										File runDir = new File( workingDir, experiment + runID);
										File resultFile = null;
										if (simulatorName2.equalsIgnoreCase("SPARK-PSIM")){
											resultFile = runDir;
										}else if (simulatorName2.equalsIgnoreCase("SPARK-Eclipse100")){
											resultFile = runDir;
										}
										resultFile = new File(resultFile, deckStem + "." + resultsExtension );
										// Candidates that cannot be read are skipped. If none is
										// readable, nothing is imported.
										if (resultFile.canRead()){
											((ObteTec) getApplication()).getActivityManager().run(
													new ImportHistoryActivity(resultFile));
											// Only the first readable result file is imported.
											break;
										}
									}
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}

								//WorkingDirectory String
							}else if (thisToken.equalsIgnoreCase("WorkingDirectory")){

								String dir_path = st.nextToken();
								// This only records the directory for later CreateProject lines;
								// nothing is queued.
								newWorkDirectory = new File(dir_path);

								//Experiment String
							}else if (thisToken.equalsIgnoreCase("Experiment")){
								// Experiment, FinishFile, the three command lines and the three
								// queue options each load the "Base" scenario, change one setting
								// and save it. Each then calls dataChanged on the Options data
								// model after the save.
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Only the first word after the keyword is stored, so an
									// experiment name cannot contain spaces.
									thisScenario.setExperiment(st.nextToken());
									thisScenario.save();

									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException e){
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
								}
								//FinishFile arg
							}else if (thisToken.equalsIgnoreCase("FinishFile")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									thisScenario.setFinish_file(st.nextToken());
									thisScenario.save();

									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException e){
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
								}
								//Simulator arg
							}else if (thisToken.equalsIgnoreCase("Simulator")){
								// Stored only locally; it is passed to CreateProject and the
								// Read/Add commands that follow it in the script.
								simulatorName = st.nextToken();
								//BaseDeck arg
							}else if (thisToken.equalsIgnoreCase("BaseDeck")){
								String deckName = st.nextToken();
								// Recorded for later CreateProject lines only.
								newBaseDeck = new File(deckName);
								//RunCommand cmd
							}else if (thisToken.equalsIgnoreCase("RunCommand")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Stores the rest of the line after the keyword, in any
									// letter case. The space after the keyword stays,
									// e.g. "RunCommand run.bat -x" stores " run.bat -x".
									thisScenario.setSimulator_command(thisLine.substring(thisToken.length()));
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								// PostCommand cmd
							}else if (thisToken.equalsIgnoreCase("PostCommand")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Same rule as RunCommand: the rest of the line after the
									// keyword, in any letter case, leading space kept.
									thisScenario.setPost_command(thisLine.substring(thisToken.length()));
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								// PreCommand cmd
							}else if (thisToken.equalsIgnoreCase("PreCommand")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Same rule as RunCommand: the rest of the line after the
									// keyword, in any letter case, leading space kept.
									thisScenario.setPre_command(thisLine.substring(thisToken.length()));
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								//MRQueue [queueSize]
							}else if (thisToken.equalsIgnoreCase("MRQueue")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// The option flag is switched on even when no size follows. A
									// missing size stores 0, and "MRQueue 4" stores 4.
									thisScenario.setMROption(true);
									if (st.hasMoreTokens()){
										int queueSize = Integer.parseInt(st.nextToken());
										thisScenario.setMRQueue(queueSize);
									} else {
										thisScenario.setMRQueue(0);
									}
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								//PreCommandQueue [queueSize]
							}else if (thisToken.equalsIgnoreCase("PreCommandQueue")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Same pattern as MRQueue: the option is always enabled and
									// the size defaults to 0.
									thisScenario.setPreCommandOption(true);
									if (st.hasMoreTokens()){
										int queueSize = Integer.parseInt(st.nextToken());
										thisScenario.setPreCommandQueue(queueSize);
									} else {
										thisScenario.setPreCommandQueue(0);
									}
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								//PostCommandQueue [queueSize]
							}else if (thisToken.equalsIgnoreCase("PostCommandQueue")){
								try {
									Scenario thisScenario;
									ScenarioCriteria theseCriteria= new ScenarioCriteria();
									theseCriteria.name.eq("Base");
									thisScenario = Scenario.loadScenarioByCriteria(theseCriteria);

									// Same pattern as MRQueue, applied to the post-command option
									// and queue size.
									thisScenario.setPostCommandOption(true);
									if (st.hasMoreTokens()){
										int queueSize = Integer.parseInt(st.nextToken());
										thisScenario.setPostCommandQueue(queueSize);
									} else {
										thisScenario.setPostCommandQueue(0);
									}
									thisScenario.save();
									OptionsModel optionsModel = ((OptionsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Options"));
									optionsModel.dataChanged();
								} catch (PersistentException ex) {
									ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
								}
								//CalculateScoping numScoping numSimRuns
							}else if (thisToken.equalsIgnoreCase("CalculateScoping")){
								ScopingRunsModel dataModelScoping = ((ScopingRunsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Scoping Runs"));
								// Both counts are written to the model before the activity is
								// queued. If the second count is missing or invalid, the first is
								// already set and the activity is not queued.
								int nScoping = Integer.parseInt(st.nextToken());
								dataModelScoping.setNRuns(nScoping);
								int nSimRuns = Integer.parseInt(st.nextToken());
								dataModelScoping.setNSimultaneous(nSimRuns);
								((ObteTec) getApplication()).getActivityManager().run(
										new CalculateScopingActivity());
								//CalculateRefinement numRefinement numSimRuns
							}else if (thisToken.equalsIgnoreCase("CalculateRefinement")){
								RefinementRunsModel dataModelRefinement = ((RefinementRunsModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Refinement Runs"));
								// Same order as CalculateScoping: refinement count, then
								// simultaneous runs, then the activity is queued.
								int nRef = Integer.parseInt(st.nextToken());
								dataModelRefinement.setNRuns(nRef);
								int nSimRuns = Integer.parseInt(st.nextToken());
								dataModelRefinement.setNSimultaneous(nSimRuns);
								((ObteTec) getApplication()).getActivityManager().run(
										new CalculateRefinementActivity());
								//RunScoping 
							}else if (thisToken.equalsIgnoreCase("RunScoping")){
								((ObteTec) getApplication()).getActivityManager().run(
										new ScopingRunActivity());
								//RunRefinement
							}else if (thisToken.equalsIgnoreCase("RunRefinement")){
								((ObteTec) getApplication()).getActivityManager().run(
										new RefinementRunActivity());
								//CPU nCPU
							}else if (thisToken.equalsIgnoreCase("CPU")){
								// "CPU" with no number leaves Config.maxThreads unchanged.
								if (st.hasMoreTokens()){
									// Only the upper bound is clamped: "CPU 16" on an 8-processor
									// machine sets 8, while smaller numbers pass through
									// unchanged.
									int numberCPU = Math.min(Integer.parseInt(st.nextToken()), Runtime.getRuntime().availableProcessors());
									Config.maxThreads = numberCPU;
								}
								//BeginResultsCalculator ... EndResultsCalculator
							}else if (thisToken.equalsIgnoreCase("BeginResultsCalculator")){
								// Collects the following lines, trimmed and each ending in "\n",
								// until a line whose first word is EndResultsCalculator. For
								// example, "x = a" and "y" give "x = a\ny\n". Blank lines are kept
								// as empty lines.
								String calculatorCommands = "";
								// This reads from the same scanner as the outer loop, so these
								// lines are never run as commands. If input ends before the end
								// marker, nothing is sent to the calculator and the outer loop
								// also stops.
								while (scriptScanner.hasNextLine()){
									String calculatorLine = scriptScanner.nextLine().trim();
									st = new StringTokenizer(calculatorLine, " ");
									if (st.hasMoreTokens()) {
										thisToken = st.nextToken();
										// The end marker line and anything after it on that line
										// are not added to the collected text.
										if (thisToken.equalsIgnoreCase("EndResultsCalculator")){
											CalculatorModel dataModelCalculator = ((CalculatorModel)((DockingApplicationFeature)((ObteTec)getApplication()).getApplicationFeature(DockingApplicationFeature.class)).getDataModel("Calculator"));
											dataModelCalculator.setData(calculatorCommands);
											((ObteTec) getApplication()).getActivityManager().run(
													new CalculateResultActivity());

											break;
										}
									}
									// Reached for every non-marker line, including lines with no
									// tokens.
									calculatorCommands = calculatorCommands + calculatorLine + "\n";
								}
							}
							// Wait until the other activities have finished
							finishedWaiting = false;
							// Each command, recognized or not, blocks here until the manager
							// reports one activity or fewer, checking once a second. This keeps
							// later commands from starting before earlier queued work ends.
							int activityCount = 0;
							while (!finishedWaiting) {
								activityCount = ((ObteTec) getApplication()).getActivityManager().getActivityCount();
								if  (activityCount > 1) {
									try {
										// An interrupted sleep is only logged, and polling
										// continues.
										Thread.sleep(1000);
									} catch (Exception ex) {
										ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
									}
								} else {
									finishedWaiting = true;
								}
							}
						} catch (Exception ex) {
							ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
						}
						//exit
						if (thisLine.equalsIgnoreCase("exit")){
							// Only the exact trimmed word "exit", in any case, stops the script,
							// and the wait above has already run for it. Standard input is left
							// open because closing the scanner would also close System.in.
							if (scriptFile != null) {
								scriptScanner.close();
							}
							((ObteTec) getApplication()).exit(0);
							return;
						}
					}
				}
				// Reached when input runs out without an exit line; the application keeps running.
				if (scriptFile != null) {
					scriptScanner.close();
				}

			} catch (Exception ex) {
				ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", ex);
			}

	}

	/**
	 * Called when an ActivityManager signals that the activity has started the long-running process, this activity
	 * updates the progressStart feedback with the event that was received.
	 */
	public void progressStart(ProgressEvent event) {
		// A new feedback object is created for each start, and the other two progress methods use
		// it.
		progressFeedback = new ProgressFeedback((GUIApplication) getApplication(), "ObteTecProgress", false,
				true);
		progressFeedback.setCompletionText("Finished");  //$NON-NLS$
		progressFeedback.progressStart(event);
	}

	/**
	 * Called when an ActivityManager signals that the activity is progressing with the long-running process, this
	 * activity updates the progressStart feedback with the event that was received.
	 */
	public void progressProgressing(ProgressEvent event) {
		try {
			// If progressStart has not run, the field is still null. The resulting
			// NullPointerException is logged here instead of reaching the caller.
			progressFeedback.progressProgressing(event);
		} catch (NullPointerException e) {
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Called when an ActivityManager signals that the activity has finished the long-running process, this activity
	 * updates the progressStart feedback with the event that was received.
	 */
	public void progressEnd(ProgressEvent event) {
		// Relies on progressStart having set progressFeedback earlier.
		progressFeedback.progressEnd(event);
	}
}
