package com.obtetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.jdbc.Work;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;
import org.orm.cfg.JDBCConnectionSetting;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.RFT;
import com.obtetec.data.RFTCriteria;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellResult;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

/**
 * Opens the project database, imports decks, history and estimator points into it, reads the
 * simulators' result files, and hands out the program's logger.
 */
public class ProjectIO {
	private static final Logger logger = Logger.getLogger("ObteTec");

	private static final String SUFFIX = ".h2.db";

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * The CSV of a TimeSeries run, as RiskSimulation.writeResults writes it: a line of well names
	 * and a line of vector names, both led by the time column, then one line per time. Every well
	 * gets its vectors and a "Time" list of the same length.
	 */
	public static void readTimeSeriesResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String[] wellNames = reader.readLine().split(",", -1);
				String[] vectorNames = reader.readLine().split(",", -1);
				addResultName(vectors, "Time");
				for (int j = 1; j < wellNames.length; j++) {
					addResultName(wells, wellNames[j].trim());
					addResultName(vectors, vectorNames[j].trim());
				}
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.trim().length() == 0)
						continue;
					String[] values = line.split(",", -1);
					Float time = parseResultValue(values[0]);
					HashMap<String, Boolean> timed = new HashMap<String, Boolean>();
					for (int j = 1; j < wellNames.length && j < values.length; j++) {
						String well = wellNames[j].trim();
						resultSeries(results, well, vectorNames[j].trim()).add(parseResultValue(values[j]));
						if (timed.put(well, true) == null)
							resultSeries(results, well, "Time").add(time);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + file, e);
		}
	}

	/**
	 * The text summary (RSM) of an Eclipse run: pages of fixed-width 13-character columns, each
	 * page headed by lines of keywords, units, multipliers (*10**n) and well names between dashed
	 * lines. A column with a well name is stored under that well; a field column (keyword F...)
	 * under the well "Field". Every well gets the TIME column as "Time". The last argument, set for
	 * SPARK-Eclipse100 only, changes nothing that the code shows.
	 */
	public static void readEclipseSummary(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results, boolean spark) {
		try {
			ArrayList<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				lines.add(line);
			reader.close();
			ArrayList<Float> times = null;
			HashMap<String, Boolean> found = new HashMap<String, Boolean>();
			int n = 0;
			while (n < lines.size()) {
				// a page: dashes, title, dashes, header lines, dashes, data lines
				if (!lines.get(n).contains("SUMMARY OF RUN")) {
					n++;
					continue;
				}
				int header = n + 2;
				int data = header;
				while (data < lines.size() && !lines.get(data).trim().startsWith("---"))
					data++;
				if (data - header < 2)
					break;
				String[] keywords = rsmColumns(lines.get(header));
				String[] multipliers = new String[keywords.length];
				String[] names = new String[keywords.length];
				for (int h = header + 2; h < data; h++) {
					String[] row = rsmColumns(lines.get(h));
					if (lines.get(h).contains("*10**"))
						multipliers = row;
					else
						names = row;
				}
				ArrayList<Float> pageTimes = new ArrayList<Float>();
				for (n = data + 1; n < lines.size(); n++) {
					String[] row = rsmColumns(lines.get(n));
					if (row.length == 0 || row[0].length() == 0 || lines.get(n).startsWith("1") || !isResultNumber(row[0]))
						break;
					for (int c = 0; c < keywords.length && c < row.length; c++) {
						float value = parseResultValue(row[c]);
						String multiplier = c < multipliers.length ? multipliers[c] : null;
						if (multiplier != null && multiplier.startsWith("*10**"))
							value = value * (float) Math.pow(10, Integer.parseInt(multiplier.substring(5).trim()));
						String well = c < names.length && names[c] != null ? names[c] : "";
						if (keywords[c].equals("TIME"))
							pageTimes.add(value);
						else if (well.length() == 0 && keywords[c].startsWith("F"))
							well = "Field";
						if (well.length() > 0 && !keywords[c].equals("TIME")) {
							addResultName(wells, well);
							addResultName(vectors, keywords[c]);
							resultSeries(results, well, keywords[c]).add(value);
							found.put(well, true);
						}
					}
				}
				if (times == null && pageTimes.size() > 0)
					times = pageTimes;
			}
			if (times != null) {
				addResultName(vectors, "Time");
				for (String well : found.keySet())
					results.get(well).put("Time", new ArrayList<Float>(times));
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + file, e);
		}
	}

	/**
	 * The formatted RFT file (FRFT) of an Eclipse run: records headed by 'KEYWORD' count 'TYPE',
	 * values following. TIME sets the time, the second entry of WELLETC the well, and every later
	 * REAL record is stored for that well and time under its alias (RftKeywordMap) or RFT_ plus
	 * its keyword, as BinaryRecordReader does for the binary file.
	 */
	public static void readEclipseRft(File file, ArrayList<String> wells, ArrayList<String> vectors,
			ArrayList<Double> rftTimes, HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> results) {
		RftKeywordMap aliases = new RftKeywordMap();
		java.util.regex.Pattern head = java.util.regex.Pattern.compile("^\\s*'([^']*)'\\s+(\\d+)\\s+'([^']*)'\\s*$");
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				Double time = null;
				String well = null;
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					java.util.regex.Matcher m = head.matcher(line);
					if (!m.matches())
						continue;
					String keyword = m.group(1).trim();
					int count = Integer.parseInt(m.group(2));
					String type = m.group(3).trim();
					ArrayList<String> values = new ArrayList<String>();
					while (values.size() < count) {
						String next = reader.readLine();
						if (next == null)
							break;
						if (type.equals("CHAR") || type.startsWith("C0")) {
							java.util.regex.Matcher q = java.util.regex.Pattern.compile("'([^']*)'").matcher(next);
							while (q.find())
								values.add(q.group(1));
						} else {
							for (String token : next.trim().split("\\s+"))
								if (token.length() > 0)
									values.add(token);
						}
					}
					if (keyword.equals("TIME") && count == 1) {
						time = Double.valueOf(parseResultValue(values.get(0)));
						if (!rftTimes.contains(time))
							rftTimes.add(time);
					} else if (keyword.equals("WELLETC") && values.size() > 1 && time != null) {
						well = values.get(1).trim();
						addResultName(wells, well);
						if (!results.containsKey(well))
							results.put(well, new HashMap<Double, HashMap<String, ArrayList<Float>>>());
						if (!results.get(well).containsKey(time))
							results.get(well).put(time, new HashMap<String, ArrayList<Float>>());
					} else if (type.equals("REAL") && well != null && !keyword.equals("WELLPLT")) {
						String name = aliases.containsKey(keyword) ? aliases.get(keyword) : "RFT_" + keyword;
						addResultName(vectors, name);
						ArrayList<Float> list = new ArrayList<Float>();
						for (String value : values)
							list.add(parseResultValue(value));
						results.get(well).get(time).put(name, list);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + file, e);
		}
	}

	/**
	 * The binary summary of an Eclipse-type run (EclipseBinary, Echelon, OPM Flow), read with
	 * BinaryRecordReader: the specification file (run + summary extension) gives one keyword and
	 * one well name per column, the summary data file (UNSMRY, in the same case) the PARAMS rows,
	 * whose first value is the time. A field column (keyword F..., no well) is stored under the
	 * well "Field"; columns of no well are skipped. Every well gets a "Time" list.
	 */
	public static void readBinarySummary(File dir, String run, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		String extension = ScenarioRunner.getSummaryExtension();
		String dataExtension = extension.equals(extension.toLowerCase()) ? "unsmry" : "UNSMRY";
		readBinarySummary(new File(dir, run + "." + extension), new File(dir, run + "." + dataExtension), wells, vectors,
				results);
	}

	/** The binary summary of the specification file spec and the summary data file data. */
	private static void readBinarySummary(File spec, File data, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		try {
			ArrayList columnWells = new ArrayList();
			ArrayList columnKeywords = new ArrayList();
			BinaryRecordReader reader = new BinaryRecordReader();
			reader.open(spec);
			reader.loadData(columnWells, columnKeywords, new ArrayList(), new ArrayList(), new HashMap(), null, false,
					null, null, new ArrayList(), "smspec");
			int columns = Math.min(columnWells.size(), columnKeywords.size());
			// the well of each column, one time list per well, nothing kept for the others
			boolean[] skip = new boolean[columns];
			boolean[] noTime = new boolean[columns];
			for (int i = 0; i < columns; i++) {
				String keyword = ((String) columnKeywords.get(i)).trim();
				String well = ((String) columnWells.get(i)).trim();
				if (well.length() == 0 && keyword.startsWith("F"))
					well = "Field";
				columnKeywords.set(i, keyword);
				columnWells.set(i, well);
				skip[i] = i == 0 || well.length() == 0;
				noTime[i] = skip[i] || results.containsKey(well) && results.get(well).containsKey("Time");
				if (!skip[i]) {
					addResultName(wells, well);
					addResultName(vectors, keyword);
					resultSeries(results, well, keyword);
					resultSeries(results, well, "Time");
				}
			}
			columnWells.subList(columns, columnWells.size()).clear();
			columnKeywords.subList(columns, columnKeywords.size()).clear();
			addResultName(vectors, "Time");
			reader.open(data);
			reader.loadData(columnWells, columnKeywords, new ArrayList(), new ArrayList(), results, skip, false, noTime,
					skip, new ArrayList(), "unsmry");
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + spec, e);
		}
	}

	/**
	 * The binary RFT file of an Eclipse-type run (run + restart extension), read with
	 * BinaryRecordReader.
	 */
	public static void readBinaryRft(File dir, String run, ArrayList<String> wells, ArrayList<String> vectors,
			ArrayList<Double> rftTimes, HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> results) {
		readBinaryRft(new File(dir, run + "." + ScenarioRunner.getRestartExtension()), wells, vectors, rftTimes, results);
	}

	/** The binary RFT file file, if it exists. */
	private static void readBinaryRft(File file, ArrayList<String> wells, ArrayList<String> vectors,
			ArrayList<Double> rftTimes, HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> results) {
		if (!file.exists())
			return;
		try {
			BinaryRecordReader reader = new BinaryRecordReader();
			reader.open(file);
			reader.loadData(wells, vectors, new ArrayList(), new ArrayList(), results, null, false, null, null, rftTimes, "rft");
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + file, e);
		}
	}

	/**
	 * SPARK-PSIM and CSim/PSim (PLTDAT), read with BinaryRecordReader.loadWells: the little-endian
	 * file of each well's rows (Time, QOIL, QWAT, QGAS, ...) and a FIELD section stored under the
	 * well "Field". The well names it reads are padded to 8 characters and are trimmed here.
	 */
	public static void readPsimResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		try {
			BinaryRecordReader reader = new BinaryRecordReader();
			reader.open(file);
			reader.loadWells(wells, vectors, results);
			for (int i = 0; i < wells.size(); i++) {
				results.put(wells.get(i).trim(), results.remove(wells.get(i)));
				wells.set(i, wells.get(i).trim());
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "" + file, e);
		}
	}

	/** CSim/PSim (PLTDAT): the code shows no format for this file, so nothing is read. */
	public static void readCsimResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		noResultReader("CSim", file);
	}

	/** Boast (.wel): the code shows no format for this file, so nothing is read. */
	public static void readBoastResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		noResultReader("Boast", file);
	}

	/** CMG (.prt): the code shows no format for this file, so nothing is read. */
	public static void readCmgResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		noResultReader("CMG", file);
	}

	/** Sensor (fort.61): the code shows no format for this file, so nothing is read. */
	public static void readSensorResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		noResultReader("Sensor", file);
	}

	/** Mobatec (.csv): the code shows no format for this file, so nothing is read. */
	public static void readMobatecResults(File file, ArrayList<String> wells, ArrayList<String> vectors,
			HashMap<String, HashMap<String, ArrayList<Float>>> results) {
		noResultReader("Mobatec", file);
	}

	private static void noResultReader(String simulator, File file) {
		logger.log(Level.SEVERE, "No reader for " + simulator + " results; " + file + " was not read");
	}

	private static void addResultName(ArrayList<String> names, String name) {
		if (!names.contains(name))
			names.add(name);
	}

	private static ArrayList<Float> resultSeries(HashMap<String, HashMap<String, ArrayList<Float>>> results, String well,
			String vector) {
		if (!results.containsKey(well))
			results.put(well, new HashMap<String, ArrayList<Float>>());
		if (!results.get(well).containsKey(vector))
			results.get(well).put(vector, new ArrayList<Float>());
		return results.get(well).get(vector);
	}

	/** A number as a Float; Fortran D exponents are read as E, anything else gives NaN. */
	private static Float parseResultValue(String text) {
		try {
			return Float.valueOf(text.trim().replace('D', 'E'));
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	private static boolean isResultNumber(String text) {
		return !parseResultValue(text).isNaN();
	}

	/** A line of an RSM page cut into 13-character columns after the leading carriage-control column. */
	private static String[] rsmColumns(String line) {
		ArrayList<String> columns = new ArrayList<String>();
		for (int start = 1; start < line.length(); start += 13)
			columns.add(line.substring(start, Math.min(line.length(), start + 13)).trim());
		return columns.toArray(new String[columns.size()]);
	}

	/**
	 * Points the persistent manager at the H2 database in file, creating it when the file is new,
	 * and brings its schema up to date. Any open manager must have been disposed before.
	 */
	public static void openProject(File file) throws PersistentException {
		String path = file.getAbsolutePath();
		// H2 adds the suffix itself.
		if (path.endsWith(SUFFIX))
			path = path.substring(0, path.length() - SUFFIX.length());
		JDBCConnectionSetting setting = new JDBCConnectionSetting();
		setting.setConnectionURL("jdbc:h2:" + path);
		setting.setDriverClass("org.h2.Driver");
		setting.setDialect(H2Dialect.class.getName());
		setting.setUserName("sa");
		setting.setPassword("");
		ObteTecPersistentManager.setJDBCConnectionSetting(setting);

		final ObteTecPersistentManager manager = (ObteTecPersistentManager) ObteTecPersistentManager.instance();
		Session session = manager.getSession().getHibernateSession();
		session.doWork(new Work() {
			public void execute(Connection connection) throws SQLException {
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SCENARIO'");
				boolean isNew = !rs.next();
				rs.close();
				if (isNew) {
					// The mapped tables, then the two that only raw SQL reads and writes.
					for (String ddl : manager.createConfiguration().generateSchemaCreationScript(new H2Dialect()))
						statement.execute(ddl);
					statement.execute("CREATE TABLE DOUBLEARRAY (WELLRESULTID INT, FIRSTREPEATS INT, DOUBLEARRAY ARRAY)");
					statement.execute("CREATE TABLE ESTIMATORCALCULATION (ID INT AUTO_INCREMENT PRIMARY KEY,"
							+ " CALCULATIONID INT NOT NULL, ESTIMATORPOINTID INT NOT NULL, SCURVE ARRAY)");
				}
				statement.close();
			}
		});
		session.doWork(new ScenarioSchemaUpdater());
		session.doWork(new WellResultIndexCreator());
	}

	/**
	 * Makes deck the base deck of the project beside it: <deck name before its first '.'>.h2.db in
	 * the deck's directory, the name ImportDeckAction has already moved an older database away from. Scenario "Base"
	 * stores the deck and the modify-include flag. No deck keyword is read, so include files are
	 * left as they are; the flag chooses the runs' work-directory layout (ScenarioRunner).
	 */
	public static void importDeck(File deck, boolean modifyInclude) throws PersistentException {
		StringTokenizer st = new StringTokenizer(deck.getName(), ".");
		closeProject();
		openProject(new File(deck.getParentFile(), (st.hasMoreTokens() ? st.nextToken() : "") + SUFFIX));
		PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		Scenario base = baseScenario();
		base.setDeck(deck.getPath());
		base.setModifyInclude(modifyInclude);
		base.save();
		t.commit();
	}

	/**
	 * Copies the deck named like target to target, making target's directory. CreateProjectActivity
	 * hands over only the target, so the deck is the file of that name in the current directory,
	 * which is where the script's BaseDeck names it when given without a path.
	 */
	public static void copyDeck(File target) throws IOException {
		File source = new File(target.getName()).getAbsoluteFile();
		if (!source.equals(target.getAbsoluteFile()))
			FileUtils.copyFile(source, target);
	}

	/**
	 * Creates the project target, a *.h2.db file, or <source name before its first '.'>.h2.db in
	 * target when target is a directory, from source: an XML project is imported as ImportXML does
	 * (WellImporter, into the database beside the XML) and that database copied; any other existing
	 * source is taken as a project database and copied; else the project starts empty. Scenario
	 * "Base" exists afterwards, with the simulator set.
	 */
	public static void importProject(File source, File target, String simulator) throws IOException {
		String name = source.getName();
		File project = target.isDirectory() ? new File(target, new StringTokenizer(name, ".").nextToken() + SUFFIX)
				: target.getName().endsWith(SUFFIX) ? target : new File(target.getPath() + SUFFIX);
		closeProject();
		if (name.toLowerCase().endsWith(".xml")) {
			WellImporter.importFile(source);
			closeProject();
			source = new File(source.getAbsoluteFile().getParentFile(), name.substring(0, name.length() - 4) + SUFFIX);
		}
		if (source.isFile() && !source.getAbsoluteFile().equals(project.getAbsoluteFile()))
			FileUtils.copyFile(source, project);
		openProject(project);
		PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		Scenario base = baseScenario();
		base.setSimulator(simulator);
		base.save();
		t.commit();
	}

	/**
	 * Adds estimator points of type ("History", "Prediction" or "Optimise") read from file, one a
	 * line in the columns of the Estimator Points table without id and Type: Well, Variable,
	 * Tolerance, Time, Depth, History, Period (commas or blanks between; an empty Depth or a missing
	 * Period is 0). A line that does not parse, such as a header, is skipped. Without add, the
	 * points of that type are deleted first. An rft point hangs on the RFT at its Time and sits at
	 * its Depth; a scalar point belongs to the well "Scalar", as the calculator's readsparkscalar
	 * results do. The run values of the type are then recalculated.
	 */
	public static void readEstimator(File file, String type, String simulator, boolean add, boolean rft, boolean scalar)
			throws IOException {
		if (!add)
			EstimatorDataStore.deleteVariablePoints(type);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.trim().split("\\s*,\\s*|\\s+");
				double tolerance, time, depth, history;
				int period;
				try {
					tolerance = Double.parseDouble(f[2]);
					time = Double.parseDouble(f[3]);
					depth = f[4].isEmpty() ? 0 : Double.parseDouble(f[4]);
					history = Double.parseDouble(f[5]);
					period = f.length > 6 ? Integer.parseInt(f[6]) : 0;
				} catch (RuntimeException e) {
					continue;
				}
				Integer rftId = null;
				if (rft) {
					PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
					rftId = rft(time).getId();
					t.commit();
				}
				EstimatorDataStore.addEstimatorPoint(f[1], scalar ? "Scalar" : f[0], type.equals("History"),
						type.equals("Prediction"), type.equals("Optimise"), history, rft ? depth : time, rftId, tolerance, period);
			}
		} finally {
			reader.close();
		}
		EstimatorDataStore.recalculateHistoryValues(type);
	}

	/**
	 * Imports well history from a file of a type the "importhistory" dialog lists (csv, obs, rft,
	 * txt, rsm, unsmry); a file of any other type, as picked under "All files", is refused.
	 */
	public static void importHistory(File file, boolean merge) throws IOException {
		if (!Arrays.asList("csv", "obs", "rft", "txt", "rsm", "unsmry").contains(extension(file)))
			throw new IOException("Not a history file: " + file);
		readHistory(file, merge, false);
	}

	/**
	 * Imports RFT history (the dialog's RFT choice) without checking the file type: a binary RFT
	 * file (.rft) or else a formatted one (FRFT).
	 */
	public static void importHistoryWithoutValidation(File file, boolean merge) throws IOException {
		readHistory(file, merge, true);
	}

	/**
	 * Reads file with the run-result reader of its type: csv as the TimeSeries CSV, rsm as the
	 * Eclipse text summary, unsmry as the binary summary beside its specification file (the same
	 * name, .SMSPEC or .smspec as present), rft as the binary RFT file, and with rft set any other
	 * file as a formatted RFT file. The code shows no layout for .obs and .txt, so those are
	 * refused. The series become History well results:
	 * Override (merge false) first deletes the stored history of the kind read (well or RFT);
	 * Append (merge true) keeps it, except a well's series of the same variable, which the new one
	 * replaces. The estimator run values are then recalculated.
	 */
	private static void readHistory(File file, boolean merge, boolean rft) throws IOException {
		String type = extension(file);
		String run = file.getName().substring(0, file.getName().length() - type.length()).replaceAll("\\.$", "");
		File dir = file.getAbsoluteFile().getParentFile();
		ArrayList<String> wells = new ArrayList<String>();
		ArrayList<String> vectors = new ArrayList<String>();
		ArrayList<Double> times = new ArrayList<Double>();
		HashMap<String, HashMap<String, ArrayList<Float>>> series = new HashMap<String, HashMap<String, ArrayList<Float>>>();
		HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> rftSeries = new HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>>();
		if (type.equals("rft"))
			readBinaryRft(file, wells, vectors, times, rftSeries);
		else if (rft)
			readEclipseRft(file, wells, vectors, times, rftSeries);
		else if (type.equals("csv"))
			readTimeSeriesResults(file, wells, vectors, series);
		else if (type.equals("rsm"))
			readEclipseSummary(file, wells, vectors, series, false);
		else if (type.equals("unsmry"))
			readBinarySummary(new File(dir, run + (new File(dir, run + ".SMSPEC").exists() ? ".SMSPEC" : ".smspec")), file,
					wells, vectors, series);
		else
			throw new IOException("No known layout for history file " + file);
		if (series.isEmpty() && rftSeries.isEmpty())
			throw new IOException("No history read from " + file);

		if (!merge && !series.isEmpty())
			ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(new HistoryWellResultDeleter());
		if (!merge && !rftSeries.isEmpty())
			ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(new RftHistoryPurge());
		if (merge) {
			for (String well : series.keySet())
				for (String variable : series.get(well).keySet())
					ObteTecPersistentManager.instance().getSession().getHibernateSession()
							.doWork(new WellHistoryPurge(variable, well));
			for (String well : rftSeries.keySet())
				for (Double time : rftSeries.get(well).keySet())
					for (String variable : rftSeries.get(well).get(time).keySet())
						ObteTecPersistentManager.instance().getSession().getHibernateSession()
								.doWork(new WellHistoryPurge(variable, well));
		}

		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Integer> repeats = new ArrayList<Integer>();
		ArrayList<Float[]> arrays = new ArrayList<Float[]>();
		PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		for (String name : wells) {
			WellCriteria wellCriteria = new WellCriteria();
			wellCriteria.name.eq(name);
			Well well = Well.loadWellByCriteria(wellCriteria);
			if (well == null) {
				well = Well.createWell();
				well.setName(name);
				well.save();
			}
			if (series.containsKey(name))
				for (String variable : series.get(name).keySet())
					addHistory(well, variable, null, series.get(name).get(variable), ids, repeats, arrays);
			if (rftSeries.containsKey(name))
				for (Double time : rftSeries.get(name).keySet())
					for (String variable : rftSeries.get(name).get(time).keySet())
						addHistory(well, variable, rft(time), rftSeries.get(name).get(time).get(variable), ids, repeats, arrays);
		}
		t.commit();
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(new DoubleArrayBatchWriter(ids, repeats, arrays));
		EstimatorDataStore.recalculateHistoryValues("All");
	}

	/** Saves one History well result of well and variable, its values queued for the DoubleArray batch. */
	private static void addHistory(Well well, String variable, RFT rft, ArrayList<Float> values, ArrayList<Integer> ids,
			ArrayList<Integer> repeats, ArrayList<Float[]> arrays) {
		if (values.isEmpty())
			return;
		WellVariableCriteria criteria = new WellVariableCriteria();
		criteria.name.eq(variable);
		WellVariable wellVariable = WellVariable.loadWellVariableByCriteria(criteria);
		if (wellVariable == null) {
			wellVariable = WellVariable.createWellVariable();
			wellVariable.setName(variable);
			wellVariable.save();
		}
		WellResult result = WellResult.createWellResult();
		result.setType("History");
		result.setWell(well);
		result.setVariable(wellVariable);
		if (rft != null)
			result.setRFT(rft);
		result.save();
		ids.add(result.getId());
		repeats.add(1);
		arrays.add(values.toArray(new Float[values.size()]));
	}

	/** The lower-case text after the name's last '.', or "" without one. */
	private static String extension(File file) {
		String name = file.getName();
		return name.indexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}

	/** Disposes the open project's manager, if there is one. */
	private static void closeProject() {
		try {
			ObteTecPersistentManager.instance().disposePersistentManager();
		} catch (PersistentException e) {
			// No project was open.
		}
	}

	/** Scenario "Base", new when the project has none yet. */
	private static Scenario baseScenario() {
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		if (base == null) {
			base = Scenario.createScenario();
			base.setName("Base");
		}
		return base;
	}

	/** The RFT at time, saved when new. */
	private static RFT rft(Double time) {
		RFTCriteria criteria = new RFTCriteria();
		criteria.RFTTime.eq(time);
		RFT rft = RFT.loadRFTByCriteria(criteria);
		if (rft == null) {
			rft = RFT.createRFT();
			rft.setRFTTime(time);
			rft.save();
		}
		return rft;
	}
}
