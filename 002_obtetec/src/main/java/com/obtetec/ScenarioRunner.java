/*
 * Holds the settings of the scenario named "Base" in static fields and derives from them, for run
 * number i, the run name, command lines, directories, expected output file and run deck.
 * loadScenario must run first: almost every other method calls equalsIgnoreCase on the simulator
 * name, so it must be non-null. The "work-directory layout" (deck ready, or simulator SPARK-PSIM
 * or SPARK-Eclipse100) is tested in several methods and decides where runs live. getOutputFile
 * calls getResultDir, which calls getRunDir, so asking for the output file also creates run
 * directories. writeRunDeck and runCommand both work inside getRunDir(i).
 */
package com.obtetec;

import com.obtetec.data.ModifierValue;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.orm.PersistentException;

public class ScenarioRunner
{
private static String projectDir;
private static String deckName;
private static String simulator;
private static String preCommand;
private static String postCommand;
private static String simulatorCommand;
/**
 * Path of the work directory in the work-directory layout; set to "" when that layout is not used
 * or setting it up threw.
 */
private static String runDirPath;
/**
 * Prefix of each run's subdirectory and of the __EXP__ expansion; never null after a successful
 * load.
 */
private static String experiment;
/**
 * Second dot-separated token of the deck file name, or "" when there is none.
 */
private static String deckExtension;
/**
 * First dot-separated token of the deck file name; run names and result names are built from it.
 */
private static String deckBaseName;
private static String finishFile;
private static File workDirFile;
private static boolean mrOption = false;
private static int mrQueue = 0;
private static boolean preCommandOption = false;
private static int preCommandQueue = 0;
private static boolean postCommandOption = false;
private static int postCommandQueue = 0;
private static boolean deckReady = false; // set from the scenario's modify-include option
/**
 * The three maps are final and shared by all callers; only pathMap is read here, in
 * lookupOverride.
 */
private final static HashMap<String,String> fileKeywordMap = new EclipseSummaryKeywords ();
private final static HashMap<String,String> outputMap = new FieldKeywordMap();
private final static HashMap<String,String> pathMap = new InverseFieldKeywordMap();
private static final Logger logger = Logger.getLogger("ObteTec");
public static boolean abortRequested = false;

public static void loadScenario() {
	try {
		ScenarioCriteria cr = new ScenarioCriteria();
// The scenario set up shouldn't fail if no scenario yet exists in the database
		cr.name.eq("Base");
		Scenario scenario = Scenario.loadScenarioByCriteria(cr);

		// With no "Base" scenario every field keeps its earlier value, which is null or the
		// defaults on the first call.
		if (scenario == null ) return;

		String deck = scenario.getDeck();
		simulator = scenario.getSimulator();
		preCommand = scenario.getPre_command();
		postCommand = scenario.getPost_command();
		simulatorCommand = scenario.getSimulator_command();
		File deckFile = new File(deck);
		deckName = deckFile.getName();
		projectDir = deckFile.getParent();
		
		setDeckReady(scenario.getModifyInclude());

		// The same three-way test recurs in getRunName, expandPlaceholders, ensureRunDirFile,
		// getRunDir and getResultDir, so changing the layout rule means changing it in each of
		// them.
		if (simulator != null && (isDeckReady() || simulator.equalsIgnoreCase("SPARK-PSIM") || simulator.equalsIgnoreCase("SPARK-Eclipse100"))) {
			String workDir = scenario.getWork_directory();
			if (workDir == null || workDir.equals("") ) workDir = projectDir; // Default work directory 
			try {
				File runDirFile = new File( workDir );
				runDirPath = runDirFile.getPath(); // Preserved to be used in ensureRunDirFile()
				experiment = scenario.getExperiment();
				if (experiment == null) experiment = "";
				workDirFile = new File(runDirPath);
				// File.mkdir returns false instead of throwing when the directory exists or cannot
				// be made, so the catch below sees neither case; only the last path level is
				// created.
				workDirFile.mkdir();
			}
			catch (Exception e) {
				// Fall back to the non work-directory layout
				runDirPath = "";
				experiment = "";
				setDeckReady(false);
			}
		}
		else
		{
			runDirPath = "";
			experiment = "";
		}
		
		// StringTokenizer skips empty tokens: "CASE.DATA" gives base "CASE" and extension "DATA",
		// "CASE.V2.DATA" gives extension "V2", "CASE" gives extension "", and ".DATA" gives base
		// "DATA" with extension "".
		StringTokenizer tokenizer = new StringTokenizer(deckName,".");
		String token = "";
		deckExtension = token;
		if (tokenizer != null && tokenizer.hasMoreTokens() ) {
			deckBaseName = tokenizer.nextToken();
		} else deckBaseName = token;
		
		if (tokenizer != null && tokenizer.hasMoreTokens() ) deckExtension = tokenizer.nextToken();
				
		// For other simulators mrOption and mrQueue are not reset and keep whatever an earlier
		// load left.
		if (simulator != null) {
		if (simulator.equalsIgnoreCase("Eclipse100") || simulator.equalsIgnoreCase("EclipseBinary") 
					|| simulator.equalsIgnoreCase("SPARK-Eclipse100"))
			{
				mrOption = scenario.getMROption();
				mrQueue = scenario.getMRQueue();
			}
		}				
		preCommandOption = scenario.getPreCommandOption();
		preCommandQueue = scenario.getPreCommandQueue();
		postCommandOption = scenario.getPostCommandOption();
		postCommandQueue = scenario.getPostCommandQueue();
		finishFile = scenario.getFinish_file();		
	}
	catch (PersistentException e){
		// On a database error the load stops where it failed and the fields keep their previous
		// values.
		logger.log(Level.SEVERE, "", e);
	}
}

/**
 * With deckBaseName "CASE" and i = 3: the work-directory layout gives "CASE" for every run,
 * because each run has its own directory; OPM Flow gives "CASERUN3"; every other simulator gives
 * "CASERun3".
 */
public static String getRunName( int i) {	
	if (isDeckReady() || simulator.equalsIgnoreCase("SPARK-PSIM") || simulator.equalsIgnoreCase("SPARK-Eclipse100"))
	{
		return deckBaseName;
	}
	if (simulator.equalsIgnoreCase("OPM Flow"))
	{
		return new String(deckBaseName + "RUN" + i);
	}
	return new String(deckBaseName + "Run" + i);
}

public static String expandCommand(String command, int i )
{
	return expandPlaceholders( command, i );
}

public static String getPreCommand( int i )
{
	return expandPlaceholders( preCommand, i );
}

public static String getPostCommand( int i )
{
	return expandPlaceholders( postCommand, i );
}

public static String getSimulatorCommand( int i )
{
	return expandPlaceholders( simulatorCommand, i );
}

/**
 * Null or empty commands come back unchanged. Example: Eclipse100, not deck-ready, base "CASE", i
 * = 2, "sim __DECK__ __RUN__ __RUNID__" becomes "sim CASERun2 Run2 2". "__RUN__" does not match
 * inside "__RUNID__", since "I" follows "__RUN" there.
 */
private static String expandPlaceholders( String command, int i )
{
	if (command == null || command.equals("") ) 
		return command;
	
	command = new String(command).replaceAll("__DECK__", getRunName(i))
				  .replaceAll("__RUN__", "Run" + i)
				  .replaceAll( "__RUNID__", i + "" );
	// __WORKDIR__ is replaced only in the work-directory layout and is otherwise left in the text
	// as written; quoteReplacement keeps backslashes and dollar signs in the path literal.
	if ( isDeckReady()
		|| simulator.equalsIgnoreCase("SPARK-PSIM")
		|| simulator.equalsIgnoreCase("SPARK-Eclipse100")
		)
		command = Pattern.compile("__WORKDIR__").matcher(command).replaceAll( Matcher.quoteReplacement(getRunDirPath()));

	command = Pattern.compile("__PROJDIR__").matcher(command).replaceAll( Matcher.quoteReplacement(getProjectDir()));
	// __REMOTEDIR__ becomes the plain word REMOTEDIR, not a path.
	command = command.replaceAll( "__REMOTEDIR__", "REMOTEDIR" );
	// __EXP__ becomes experiment plus run number, e.g. "exp" and 4 give "exp4", the same name
	// getRunDir gives the run's subdirectory.
	if ( isDeckReady()
		|| simulator.equalsIgnoreCase("SPARK-PSIM")
		|| simulator.equalsIgnoreCase("SPARK-Eclipse100")
		)
		command = command.replaceAll( "__EXP__", getExperiment() + i ) ;
	return command;
}

/**
 * Returns "" for an unrecognised simulator; the value carries no leading dot.
 */
public static String getSummaryExtension()
{
	String extension = "";
	
	if ( simulator.equalsIgnoreCase("Boast") ) {
		extension = "wel";
	}
	else if ( simulator.equalsIgnoreCase("CSim/PSim") ) {
		extension = "PLTDAT";
	}
	else if ( simulator.equalsIgnoreCase("SPARK-PSIM") ) {
		extension = "PLTDAT";
	}
	else if ( simulator.equalsIgnoreCase("CMG") ) {
		extension = "prt";
	}
	else if ( simulator.equalsIgnoreCase("Sensor") ) {
		extension = "fort.61";
	}
	else if ( simulator.equalsIgnoreCase("Eclipse100") || simulator.equalsIgnoreCase("SPARK-Eclipse100")) {
		extension = "rsm";
	}
	else if ( simulator.equalsIgnoreCase("EclipseBinary") ) {
		extension = "smspec";
	}
	else if ( simulator.equalsIgnoreCase("Echelon") ) {
		extension = "SMSPEC";
	}
	else if ( simulator.equalsIgnoreCase("OPM Flow") ) {
		extension = "SMSPEC";
	}
	else if ( simulator.equalsIgnoreCase("TimeSeries") ) {
		extension = "csv";
	}
	else if ( simulator.equalsIgnoreCase("Mobatec") ) {
		extension = "csv";
	}
	
	return extension;
}

/**
 * Boast, CMG, Sensor, SPARK-Eclipse100 and unrecognised simulators fall through to "".
 */
public static String getRestartExtension()
{
	String extension = "";
	
	if ( simulator.equalsIgnoreCase("CSim/PSim") ) {
		extension = "rft";
	}
	else if ( simulator.equalsIgnoreCase("SPARK-PSIM") ) {
		extension = "rft";
	}
	else if ( simulator.equalsIgnoreCase("Eclipse100") ) {
		extension = "frft";
	}
	else if ( simulator.equalsIgnoreCase("EclipseBinary") ) {
		extension = "rft";
	}
	else if ( simulator.equalsIgnoreCase("Echelon") ) {
		extension = "RFT";
	}
	else if ( simulator.equalsIgnoreCase("OPM Flow") ) {
		extension = "RFT";
	}
	else if ( simulator.equalsIgnoreCase("TimeSeries") ) {
		extension = "";
	}
	else if ( simulator.equalsIgnoreCase("Mobatec") ) {
		extension = "";
	}

	return extension;
}


public static String getExtension()
{
	return deckExtension;
}

public static String getRunDirPath()
{
	return runDirPath;
}

public static String getExperiment()
{
	return experiment;
}

public static String getProjectDir()
{
	return projectDir;
}

public static String getDeckName()
{
	return deckName;
}

public static String getSimulator()
{
	return simulator;
}

public static boolean isMrOption() {
	return mrOption;
}

public static int getMrQueue() {
	return mrQueue;
}

public static boolean isPreCommandOption() {
	return preCommandOption;
}

public static int getPreCommandQueue() {
	return preCommandQueue;
}

public static boolean isPostCommandOption() {
	return postCommandOption;
}

public static int getPostCommandQueue() {
	return postCommandQueue;
}


public static String getFinishFile() {
	return finishFile;
}

/**
 * Only CSim/PSim and SPARK-PSIM names are mapped through pathMap; a name with no entry, or any
 * other simulator, is returned as given.
 */
public static String lookupOverride( String fileName )
{
	if ( (simulator.equalsIgnoreCase("CSim/PSim") || simulator.equalsIgnoreCase("SPARK-PSIM")) && pathMap.containsKey(fileName))
		fileName = pathMap.get( fileName );
	return fileName;
}

/**
 * Returns null outside the work-directory layout; otherwise recreates the work directory from
 * runDirPath each time, so it also works if the directory was removed after loading.
 */
public static File ensureRunDirFile()
{
	if (!(isDeckReady() || getSimulator().equalsIgnoreCase("SPARK-PSIM") || getSimulator().equalsIgnoreCase("SPARK-Eclipse100")))
		return null;

	File workDirFile = new File(getRunDirPath() );
	workDirFile.mkdir();
	return workDirFile;
}

/**
 * Work-directory layout: work dir "/w", experiment "exp", i = 3 gives "/w/exp3". Sensor, CSim/PSim
 * and CMG get "<project dir>/Run3". Boast, Echelon, Eclipse100, EclipseBinary, OPM Flow,
 * TimeSeries and Mobatec share the project directory. An unrecognised simulator gives null.
 */
public static File getRunDir(int i) 
{
	File parentFile = new File(getProjectDir());
	
	if ( isDeckReady() 
		|| getSimulator().equalsIgnoreCase("SPARK-PSIM")
		|| getSimulator().equalsIgnoreCase("SPARK-Eclipse100")
		) {
		File workDirFile = ensureRunDirFile();
		File runDirFile = new File( workDirFile, getExperiment()+i);
		runDirFile.mkdir(); // Define by experiment rather than default
		return runDirFile;
	}	
	else if ( getSimulator().equalsIgnoreCase("Boast") )
		return parentFile;
  	else if ( getSimulator().equalsIgnoreCase("Echelon") )
   		return parentFile;
   	else if (getSimulator().equalsIgnoreCase("Eclipse100") )
		return parentFile;
	 else if (getSimulator().equalsIgnoreCase("EclipseBinary") )
		return parentFile;
	else if (getSimulator().equalsIgnoreCase("OPM Flow") )
		return parentFile;
	else if (getSimulator().equalsIgnoreCase("Sensor") ) {
		File runDirFile = new File( parentFile, "Run" + i );
		runDirFile.mkdir();
		return runDirFile;
	}
	else if (getSimulator().equalsIgnoreCase("CSim/PSim") ) {
		File runDirFile = new File( parentFile, "Run" + i );
		runDirFile.mkdir();
		return runDirFile;
	}
   	else if (getSimulator().equalsIgnoreCase("CMG") ) {
   		File runDirFile = new File( parentFile, "Run" + i );
		runDirFile.mkdir();
		return runDirFile;
	}
  	else if (getSimulator().equalsIgnoreCase("TimeSeries") )
		return parentFile;
  	else if (getSimulator().equalsIgnoreCase("Mobatec") )
		return parentFile;
	else
		return null;
}


/**
 * getRunDir is called first for every simulator, so its directories are created even when the
 * project directory is returned.
 */
public static File getResultDir(int i) 
{
	File resultDir = null;
	File parentFile = new File(getProjectDir());
	File runDir = getRunDir(i);
	
	// SPARK-PSIM results go in a subdirectory named after the deck base name inside the run
	// directory, created here.
	if ( simulator.equalsIgnoreCase("SPARK-PSIM") ) 
	{
		File resultFile = new File(runDir, deckBaseName);
		resultFile.mkdir();
		return resultFile;
	}
	else if (  isDeckReady() 
			|| simulator.equalsIgnoreCase("SPARK-PSIM")
			|| simulator.equalsIgnoreCase("SPARK-Eclipse100")
			) {
			
		return runDir;
	}	
	if ( simulator.equalsIgnoreCase("Boast") )
		return parentFile;
	else if ( simulator.equalsIgnoreCase("Echelon") )
		return parentFile;
	else if (simulator.equalsIgnoreCase("Eclipse100") )
		return parentFile;
	else if (simulator.equalsIgnoreCase("EclipseBinary") )
		return parentFile;
	else if (simulator.equalsIgnoreCase("OPM Flow") )
		return parentFile;
	else if (simulator.equalsIgnoreCase("Sensor") )
		return runDir;

    else if (simulator.equalsIgnoreCase("CSim/PSim") ) 
    {
    	// CSim/PSim results go in a "Result" subdirectory of "<project dir>/Run<i>", created here.
    	File resultFile = new File(runDir, "Result");
		resultFile.mkdir();
		return resultFile;		
	}
	else if (simulator.equalsIgnoreCase("CMG") ) {
   		// Same path getRunDir already created for CMG, so no mkdir is needed.
   		File runDirFile = new File( parentFile, "Run" + i );
		return runDirFile;
	}
  	else if (simulator.equalsIgnoreCase("TimeSeries") )
		return parentFile;
	else if (simulator.equalsIgnoreCase("Mobatec") )
		return parentFile;
	else return resultDir;
}

/**
 * A non-empty finish file name from the scenario overrides every per-simulator choice. Example:
 * Eclipse100, base "CASE", i = 2 gives "<project dir>/CASERun2.ECLEND". Returns null for an
 * unrecognised simulator with no finish file.
 */
public static File getOutputFile(int i) 
{
	File outputFile = null;
	File resultDir = getResultDir(i);
	String finishFileName = getFinishFile();
	String runName = getRunName(i);
	
	logger.log(Level.FINE, "progress2g");
	if (finishFileName != null && !finishFileName.isEmpty())
	{
		return new File( resultDir, finishFileName );
	}
	else if (simulator.equalsIgnoreCase("Boast"))
	{
		return new File( resultDir, runName + ".out");
	}
	else if (simulator.equalsIgnoreCase("CSim/PSim"))
	{
		return new File( resultDir, "PSIM_EXIT3.dat");
	}
	else if ( simulator.equalsIgnoreCase("Eclipse100") ||
			simulator.equalsIgnoreCase("EclipseBinary") ||
			simulator.equalsIgnoreCase("SPARK-Eclipse100") )
	{
		return new File( resultDir, runName + ".ECLEND");
	}

	else if (simulator.equalsIgnoreCase("Echelon"))
	{
		return new File( resultDir, runName + ".ECLEND");
	}
	else if (simulator.equalsIgnoreCase("OPM Flow"))
	{
		return new File( resultDir, runName + ".UNSMRY");
	}
	else if (simulator.equalsIgnoreCase("Sensor"))
	{
		return new File( resultDir, "sensor.stat");
	}
	else if (simulator.equalsIgnoreCase("SPARK-PSIM"))
	{
		return new File( resultDir, "PSIM_EXIT3.dat");
	}
    else if (simulator.equalsIgnoreCase("CMG"))
    {
    	// CMG names this file from the run number alone, not from the run name.
    	return new File( resultDir, "Run" + i + ".FINISHED");
    }    	
	else if (simulator.equalsIgnoreCase("TimeSeries")) 
	{
		return new File( resultDir, runName + ".csv");
	}
	else if (simulator.equalsIgnoreCase("Mobatec") )
		return new File( resultDir, runName + ".csv");
	else 
	{
		return outputFile;
	}
}

/**
 * Used for the header lines of writeRunDeck; TimeSeries and unrecognised simulators get "", so
 * their header lines start with a space.
 */
public static String getCommentPrefix() 
{
	String commentPrefix = "";
	if ( simulator.equalsIgnoreCase("Boast") )
		commentPrefix = "--";
	else if ( simulator.equalsIgnoreCase("CSim/PSim") )
		commentPrefix = "C";
	else if ( simulator.equalsIgnoreCase("SPARK-PSIM") )
		commentPrefix = "C";
	else if ( simulator.equalsIgnoreCase("CMG") )
		commentPrefix = "**";
	else if ( simulator.equalsIgnoreCase("Sensor") )
		commentPrefix = "C";
	else if ( simulator.equalsIgnoreCase("Echelon") )
		commentPrefix = "--";
	else if ( simulator.equalsIgnoreCase("Eclipse100") || simulator.equalsIgnoreCase("EclipseBinary") ||
		simulator.equalsIgnoreCase("SPARK-Eclipse100")	)
		commentPrefix = "--";
	else if ( simulator.equalsIgnoreCase("OPM Flow") )
		commentPrefix = "--";
	else if ( simulator.equalsIgnoreCase("TimeSeries") )
		commentPrefix = "";
	else if ( simulator.equalsIgnoreCase("Mobatec") )
		commentPrefix = "--";

	return commentPrefix;
}

/**
 * True only for Echelon, EclipseBinary and OPM Flow.
 */
public static boolean isBinaryFormat() 
{
	boolean isBinaryFormat = false;
	if ( simulator.equalsIgnoreCase("Echelon") )
		isBinaryFormat = true;
	else if ( simulator.equalsIgnoreCase("EclipseBinary") )
		isBinaryFormat = true;
	else if ( simulator.equalsIgnoreCase("OPM Flow") )
		isBinaryFormat = true;
	
	return isBinaryFormat;
}

/**
 * Writes run i's deck, <run dir>/<run name>.<deck extension>: one line per modifier value, its
 * modifier's name and the value after the simulator's comment prefix, then the lines of the base
 * deck.
 */
public static File writeRunDeck(int i, ModifierValue[] values) throws IOException
{
	// A deck name without an extension gives a run deck without a trailing dot.
	String extension = getExtension().equals("") ? "" : "." + getExtension();
	// In the work-directory layout the run name is the base name, so the deck lands at "<work
	// dir>/<experiment><i>/CASE.DATA".
	File deck = new File(getRunDir(i), getRunName(i) + extension);
	// FileWriter truncates an existing deck of the same name, so rerunning a run replaces its
	// deck.
	BufferedWriter out = new BufferedWriter(new FileWriter(deck));
	try {
		for (ModifierValue value : values) {
			// For Eclipse100, a modifier "PORO" with value 0.25 gives the line "-- PORO 0.25".
			out.write(getCommentPrefix() + " " + value.getModifier().getName() + " " + value.getValue());
			out.newLine();
		}
		// The base deck is read from the project directory and copied unchanged after the header
		// lines, with newLine writing the platform line separator.
		BufferedReader in = new BufferedReader(new FileReader(new File(getProjectDir(), getDeckName())));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				out.write(line);
				out.newLine();
			}
		} finally {
			in.close();
		}
	} finally {
		out.close();
	}
	return deck;
}

/**
 * Runs a command line of run i (words split at whitespace) in the run directory and waits for it.
 * Its output goes to a SimulatorOutputReader, which reports Boast progress to the runs model, and
 * its errors to a StreamLineReader. Returns the exit value.
 */
public static int runCommand(String command, int i, RunsModel runsModel) throws IOException, InterruptedException
{
	ArrayList<String> words = new ArrayList<String>();
	// Splitting ignores quotes, so an argument containing spaces becomes several words.
	StringTokenizer tokenizer = new StringTokenizer(command);
	while (tokenizer.hasMoreTokens()) words.add(tokenizer.nextToken());
	// If getRunDir returns null, ProcessBuilder runs the command in this process's current working
	// directory.
	Process process = new ProcessBuilder(words).directory(getRunDir(i)).start();
	SimulatorOutputReader output = new SimulatorOutputReader(process.getInputStream(), "Run" + i, i, runsModel, simulator);
	StreamLineReader errors = new StreamLineReader(process.getErrorStream(), "Run" + i);
	// Both streams are drained on their own threads at once, so the child cannot stall on a full
	// output or error pipe while waitFor blocks.
	output.start();
	errors.start();
	int exit;
	try {
		exit = process.waitFor();
	} catch (InterruptedException e) {
		// On interruption the process is destroyed and both readers are joined, which ends once
		// the streams close, before the interruption is passed on.
		process.destroy();
		output.join();
		errors.join();
		throw e;
	}
	// Joining after waitFor makes sure all output has been read, and progress reported, before the
	// exit value is returned.
	output.join();
	errors.join();
	return exit;
}

public static boolean isDeckReady() {
	return deckReady;
}

/**
 * Public, so a later call switches the layout for all the methods above without recomputing
 * runDirPath or experiment.
 */
public static void setDeckReady(boolean deckReady) {
	ScenarioRunner.deckReady = deckReady;
}
}
