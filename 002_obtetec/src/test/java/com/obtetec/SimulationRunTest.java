/*
 * Runs scoping through an external simulator process and checks how result files in several
 * simulator formats are read and stored. open() creates the project, writes a two-well deck and
 * points Base at the TimeSeries simulator. Its command starts StandInSimulator with the running
 * JVM. open() also stores two modifiers and a History point, then computes three scoping runs,
 * which start out Modified. The run tests call Config.applyRunSettings and count runs by status.
 * The reader tests write summary, RFT or PLTDAT files by hand through record, pltdat or a text
 * literal, and read them back through ProjectIO, RunResultLoader and results(). Each helper closes
 * the session it used, and close() disposes the manager.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

import simulator.StandInSimulator;

/**
 * Run scoping behind the licence check: a fresh project with two modifiers (A in [1, 3], B in
 * [0.5, 1]), a deck with the wells P1 and P2, the TimeSeries simulator whose command is the
 * stand-in simulator, and a history point on P1 WOPR at day 60. The stand-in's P1 oil rate is
 * 100 A B exp(-t / 365).
 */
public class SimulationRunTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The History point's id, set in open() and used to find each run's estimator value.
	 */
	private int pointId;

	/**
	 * Helpers close this session after each read, so the next call does not reuse loaded objects.
	 */
	private static PersistentSession session() {
		return ObteTecPersistentManager.instance().getSession();
	}

	@Before
	public void open() throws Exception {
		ProjectIO.openProject(new File(folder.getRoot(), "study.h2.db"));
		File deck = new File(folder.getRoot(), "CASE.DATA");
		FileWriter writer = new FileWriter(deck);
		writer.write("WELL P1\nWELL P2\n");
		writer.close();
		// The simulator is started with the same JVM that runs the tests. stubs is the class-path
		// location of StandInSimulator, so the child process can load it.
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		String stubs = new File(StandInSimulator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		PersistentTransaction t = session().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.setDeck(deck.getPath());
		base.setSimulator("TimeSeries");
		base.setSimulator_command(java + " -cp " + stubs + " simulator.StandInSimulator __PROJDIR__/__DECK__.DATA __PROJDIR__/__DECK__.csv");
		base.save();
		TestData.modifier("A", 1, 3);
		TestData.modifier("B", 0.5, 1);
		Well well = Well.createWell();
		well.setName("P1");
		well.save();
		WellVariable wopr = WellVariable.createWellVariable();
		wopr.setName("WOPR");
		wopr.save();
		EstimatorPoint point = EstimatorPoint.createEstimatorPoint();
		point.setWell(well);
		point.setVariable(wopr);
		point.setType("History");
		point.setTime(60.0);
		point.setTolerance(1.0);
		// With a tolerance of 1, a run's value at day 60 is compared with 150.
		point.setHistoryValue(150.0);
		point.save();
		pointId = point.getId();
		t.commit();
		session().close();
		Config.refreshMain(new MainModel());
		// Called after the commit, so it works on the stored modifiers. It leaves three runs with
		// status Modified, which the run test checks first.
		Config.computeScopingValues(3);
	}

	@After
	public void close() {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static Run[] runs(String status) {
		// Ordering by Run.id keeps the array order the same from call to call.
		Run[] runs = Run.listRunByQuery("Run.status='" + status + "'", "Run.id");
		session().close();
		return runs;
	}

	@Test
	public void runScopingRunsEachPendingRunOnTheSimulatorAndStoresItsResults() throws Exception {
		RunsModel runsModel = new RunsModel();
		final ArrayList<String> events = new ArrayList<String>();
		// Each event is recorded as "name value", for example "addRun 5". The list is locked on
		// each add because events may arrive from the threads that run the simulations.
		runsModel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				synchronized (events) {
					events.add(e.getPropertyName() + " " + e.getNewValue());
				}
			}
		});
		Run[] pending = runs("Modified");
		assertEquals(3, pending.length);

		// The Modified and Complete counts are read right after this call, so it returns only once
		// every run has finished.
		Config.applyRunSettings(3, 2, new MainModel(), runsModel, new QualitiesModel(), new CalculatorModel(),
				new MessagesModel(), false);

		// All three runs moved from Modified to Complete.
		assertEquals(0, runs("Modified").length);
		assertEquals(3, runs("Complete").length);
		// RunsModel drops a changeRun for the id its last addRun stored, so not every run sends one
		assertTrue(events.toString(), events.toString().contains("changeRun"));
		for (Run run : pending) {
			assertTrue(events.toString(), events.contains("addRun " + run.getId()));
			double a = 0, b = 0;
			// Only A and B exist, so any value that is not A's is B's.
			for (ModifierValue value : ModifierValue.listModifierValueByQuery("Runid='" + run.getId() + "'", null)) {
				if (value.getModifier().getName().equals("A"))
					a = value.getValue();
				else
					b = value.getValue();
			}
			// the estimator value read back from the run's result file
			EstimatorRunValue[] values = EstimatorRunValue.listEstimatorRunValueByQuery(
					"Runid='" + run.getId() + "' and EstimatorPointid='" + pointId + "'", null);
			assertEquals(1, values.length);
			// Worked number: with A = 2 and B = 0.75, 100 × 2 × 0.75 × exp(-60 / 365) ≈ 150 ×
			// 0.8484 ≈ 127.3.
			assertEquals(100 * a * b * Math.exp(-60 / 365.0), values[0].getValue(), 1e-3);
			// P1 and P2, each with a Time and a WOPR series of 13 values
			Object stored = session().getHibernateSession().createSQLQuery("select count(*) from WellResult r, DoubleArray d"
					+ " where r.id = d.WellResultid and r.Runid = ? and r.type = 'Result' and array_length(d.doubleArray) = 13")
					.setInteger(0, run.getId()).uniqueResult();
			// Counts the run's Result rows whose DoubleArray holds 13 values. Two wells with two
			// series each gives 4.
			assertEquals(4, ((Number) stored).intValue());
			// Closed per run, so the next run's queries start from a fresh session.
			session().close();
		}
		// the Plots table: a row per well (P2 comes from the results only), a column per variable
		ObteTec app = new ObteTec();
		// PlotsModel is initialised against an app marked open, without loading the project
		// through the UI.
		app.setProjectOpen(true);
		PlotsModel plots = new PlotsModel();
		plots.init(app);
		plots.openData();
		// Row order is not fixed, so the two well names are compared as a set.
		assertEquals(2, plots.getMainMultiTableModel().getRowCount());
		assertEquals(new HashSet<Object>(Arrays.asList("P1", "P2")), new HashSet<Object>(Arrays.asList(
				plots.getMainMultiTableModel().getValueAt(0, 0), plots.getMainMultiTableModel().getValueAt(1, 0))));
		assertEquals("WOPR", plots.getMainMultiTableModel().getColumnName(1));
	}

	@Test
	public void aFailingSimulatorCommandLeavesTheRunsPending() throws Exception {
		PersistentTransaction t = session().beginTransaction();
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		// The class-path folder holds no NoSuchSimulator class, so the java process exits with an
		// error for each run.
		base.setSimulator_command(new File(System.getProperty("java.home"), "bin/java").getPath() + " -cp " + folder.getRoot() + " NoSuchSimulator");
		base.save();
		t.commit();
		session().close();

		Config.applyRunSettings(3, 3, new MainModel(), new RunsModel(), new QualitiesModel(), new CalculatorModel(),
				new MessagesModel(), false);

		// None of the three runs is marked Complete, so all stay Modified.
		assertEquals(3, runs("Modified").length);
		assertEquals(0, runs("Complete").length);
	}

	/** Sets Base's simulator and loads the scenario, as the runs read it. */
	private static void useSimulator(String simulator) throws Exception {
		PersistentTransaction t = session().beginTransaction();
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario.loadScenarioByCriteria(criteria).setSimulator(simulator);
		t.commit();
		session().close();
		// Loaded after the commit, so the runner picks up the new simulator name.
		ScenarioRunner.loadScenario();
	}

	/** An unformatted Eclipse record: header (keyword, count, type), then one data block. */
	static void record(DataOutputStream out, String keyword, String type, Object... values) throws IOException {
		// DataOutputStream writes big-endian. Each record is framed by its byte length before and
		// after: 16 for the header (8-byte keyword, 4-byte count, 4-byte type). The type must
		// therefore be four characters.
		out.writeInt(16);
		out.writeBytes(String.format("%-8s", keyword));
		out.writeInt(values.length);
		out.writeBytes(type);
		out.writeInt(16);
		// CHAR items take 8 bytes and REAL items 4, so five CHAR names make a 40-byte block.
		int size = type.equals("CHAR") ? 8 : 4;
		out.writeInt(size * values.length);
		for (Object value : values) {
			if (value instanceof String)
				out.writeBytes(String.format("%-8s", value));
			else
				out.writeFloat(((Number) value).floatValue());
		}
		out.writeInt(size * values.length);
	}

	@Test
	public void theBinaryReadersGiveEachWellItsVectorsWithTheirTimesAndTheRftByTime() throws Exception {
		useSimulator("EclipseBinary");
		File dir = folder.getRoot();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "CASE.smspec")));
		// KEYWORDS and WGNAMES pair up by index. TIME and FOPR carry the no-well name, and the
		// assertions below show TIME going to every well and FOPR to Field.
		record(out, "KEYWORDS", "CHAR", "TIME", "WOPR", "WWCT", "WOPR", "FOPR");
		record(out, "WGNAMES", "CHAR", ":+:+:+:+", "P1", "P1", "P2", ":+:+:+:+");
		out.close();
		out = new DataOutputStream(new FileOutputStream(new File(dir, "CASE.unsmry")));
		// Each PARAMS record is one time step in KEYWORDS order. This one is time 0, P1 WOPR 100,
		// P1 WWCT 0.1, P2 WOPR 50, FOPR 150.
		record(out, "PARAMS", "REAL", 0, 100, 0.1, 50, 150);
		record(out, "PARAMS", "REAL", 30, 90, 0.2, 45, 135);
		out.close();
		out = new DataOutputStream(new FileOutputStream(new File(dir, "CASE.rft")));
		record(out, "PRESSURE", "REAL", 1, 2); // before any time and well: skipped whole
		record(out, "TIME", "REAL", 30);
		// WELLETC holds 13 entries. P1 in the second entry is the well the following DEPTH and
		// PRESSURE records are stored under, at the last TIME of 30.
		record(out, "WELLETC", "CHAR", "DAYS", "P1", "", "", "", "", "", "", "", "", "", "", "");
		record(out, "DEPTH", "REAL", 2000, 2010);
		record(out, "PRESSURE", "REAL", 250, 251);
		out.close();
		ArrayList<String> wells = new ArrayList<String>(), vectors = new ArrayList<String>();
		ArrayList<Double> times = new ArrayList<Double>();
		HashMap<String, HashMap<String, ArrayList<Float>>> results = new HashMap<String, HashMap<String, ArrayList<Float>>>();
		HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> rft = new HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>>();

		// Both readers add to the same wells and vectors lists, so the RFT vectors Depth and
		// RFT_pressure join the summary ones. Only the RFT reader fills times.
		ProjectIO.readBinarySummary(dir, "CASE", wells, vectors, results);
		ProjectIO.readBinaryRft(dir, "CASE", wells, vectors, times, rft);

		assertEquals(Arrays.asList("P1", "P2", "Field"), wells);
		assertEquals(Arrays.asList(0f, 30f), results.get("P1").get("Time"));
		assertEquals(Arrays.asList(0.1f, 0.2f), results.get("P1").get("WWCT"));
		assertEquals(Arrays.asList(50f, 45f), results.get("P2").get("WOPR"));
		assertEquals(Arrays.asList(0f, 30f), results.get("Field").get("Time"));
		assertEquals(Arrays.asList(150f, 135f), results.get("Field").get("FOPR"));
		assertEquals(Arrays.asList(30.0), times);
		assertEquals(Arrays.asList(2000f, 2010f), rft.get("P1").get(30.0).get("Depth"));
		assertEquals(Arrays.asList(250f, 251f), rft.get("P1").get(30.0).get("RFT_pressure"));
		assertTrue(vectors.containsAll(Arrays.asList("Time", "WOPR", "WWCT", "FOPR", "Depth", "RFT_pressure")));
	}

	/** A record of the PLTDAT file BinaryRecordReader.loadWells reads: little-endian length, the values, length. */
	private static void pltdat(ByteArrayOutputStream out, Object... values) {
		// 64 bytes covers the largest record written here: 2 doubles plus 8 ints, which is 48
		// bytes.
		ByteBuffer data = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		for (Object value : values) {
			if (value instanceof String)
				data.put(((String) value).getBytes());
			else if (value instanceof Integer)
				data.putInt((Integer) value);
			else
				data.putDouble((Double) value);
		}
		// The length marker is the number of bytes actually put, not the buffer's capacity. An
		// empty record is therefore framed by two zeros.
		byte[] length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.position()).array();
		out.write(length, 0, 4);
		out.write(data.array(), 0, data.position());
		out.write(length, 0, 4);
	}

	@Test
	public void sparkPsimResultsAreReadFromThePltdatFileAndStoredForEachWell() throws Exception {
		useSimulator("SPARK-PSIM");
		int run = runs("Modified")[0].getId();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pltdat(out, 0.0, 0.0, 0, 0, 0, 2, 0, 0, 0, 0); // the fourth int is the well count
		pltdat(out, "P1      P2      ");
		pltdat(out);
		pltdat(out, "WELLS       ", 2);
		pltdat(out, "P1      ", 2); // a well and its rows of Time and QOIL
		pltdat(out, 0.0, 100.0);
		pltdat(out, 30.0, 90.0);
		pltdat(out, "P2      ", 2);
		pltdat(out, 0.0, 50.0);
		pltdat(out, 30.0, 45.0);
		// Three more WELLS headers with zero rows come before the FIELD block.
		for (int i = 0; i < 3; i++)
			pltdat(out, "WELLS       ", 0);
		pltdat(out, "FIELD       ", 2); // the field's row count, then its rows
		pltdat(out, 0.0, 150.0);
		pltdat(out, 30.0, 135.0);
		// Written into the run's own result directory under its run name, where RunResultLoader
		// looks for it.
		Files.write(new File(ScenarioRunner.getResultDir(run), ScenarioRunner.getRunName(run) + ".PLTDAT").toPath(), out.toByteArray());

		// The loader runs on the test thread, so its results are stored when run() returns.
		new RunResultLoader(run, new MainModel(), new RunsModel(), new QualitiesModel(), new CalculatorModel(),
				new MessagesModel()).run();

		assertEquals(Arrays.asList(100f, 90f), results("P1", "QOIL"));
		assertEquals(Arrays.asList(50f, 45f), results("P2", "QOIL"));
		assertEquals(Arrays.asList(150f, 135f), results("Field", "QOIL"));
		assertEquals(Arrays.asList(0f, 30f), results("P2", "Time"));
	}

	/** A run's RFT is stored by increasing depth, and equal depths keep each its own value. */
	@Test
	public void rftResultsAreStoredByDepthKeepingEqualDepthsApart() throws Exception {
		useSimulator("Eclipse100");
		int run = runs("Modified")[0].getId();
		// Depths 2010, 2000, 2000 carry pressures 302, 300, 301. Sorted by depth they become 2000,
		// 2000, 2010, and the two equal depths keep 300 before 301.
		Files.write(new File(ScenarioRunner.getResultDir(run), ScenarioRunner.getRunName(run) + ".frft").toPath(),
				(" 'TIME    '           1 'REAL'\n   0.30000000E+02\n 'WELLETC '           2 'CHAR'\n 'DAYS    ' 'P1      '\n"
						+ " 'DEPTH   '           3 'REAL'\n   0.20100000E+04   0.20000000E+04   0.20000000E+04\n"
						+ " 'PRESSURE'           3 'REAL'\n   0.30200000E+03   0.30000000E+03   0.30100000E+03\n").getBytes());

		new RunResultLoader(run, new MainModel(), new RunsModel(), new QualitiesModel(), new CalculatorModel(),
				new MessagesModel()).run();

		// The result is 300, 301, 302: ordered by depth, with the tie kept in file order.
		assertEquals(Arrays.asList(300f, 301f, 302f), results("P1", "RFT_pressure"));
	}

	/** The stored Result series of the well and variable, as WellResultValuesLoader reads it. */
	private static ArrayList<Float> results(String well, String variable) {
		WellCriteria wellCriteria = new WellCriteria();
		wellCriteria.name.eq(well);
		WellVariableCriteria variableCriteria = new WellVariableCriteria();
		variableCriteria.name.eq(variable);
		// The well and variable are found by name, and the loader takes their ids. It reads
		// through the session's JDBC connection via doWork.
		WellResultValuesLoader loader = new WellResultValuesLoader(Well.loadWellByCriteria(wellCriteria).getId(),
				WellVariable.loadWellVariableByCriteria(variableCriteria).getId(), null);
		session().getHibernateSession().doWork(loader);
		return loader.getValues();
	}
}
