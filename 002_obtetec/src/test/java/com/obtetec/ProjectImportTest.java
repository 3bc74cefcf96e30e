/*
 * Opens an empty project study.h2.db in a temporary folder before each test and disposes it after.
 * Each test writes a small input file with file() or as raw binary records, calls a ProjectIO
 * import, and reads the outcome back through the loaders in wells() and history() or through ORM
 * queries.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

/**
 * The ProjectIO imports as their activities call them: deck, project, history (Append and
 * Override, a refused type, RFT, binary summary) and estimator points, each on a small file made
 * here.
 */
public class ProjectImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void open() throws Exception {
		ProjectIO.openProject(new File(folder.getRoot(), "study.h2.db"));
	}

	@After
	public void close() {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static PersistentSession session() {
		return ObteTecPersistentManager.instance().getSession();
	}

	/**
	 * Writes each argument as one line of a file in the temporary folder and returns the file.
	 */
	private File file(String name, String... lines) throws IOException {
		File file = new File(folder.getRoot(), name);
		FileUtils.writeLines(file, Arrays.asList(lines));
		return file;
	}

	/** The wells with results, as the Plots model lists them, sorted. */
	private static ArrayList wells() {
		WellListLoader loader = new WellListLoader();
		session().getHibernateSession().doWork(loader);
		ArrayList names = loader.getNames();
		// Sorted so the comparisons do not depend on the order the loader returns.
		Collections.sort(names);
		return names;
	}

	/** The well's history of the variable as WellHistoryLoader reads it (the first value stands apart). */
	private static ArrayList<Float> history(String well, String variable) {
		WellCriteria wellCriteria = new WellCriteria();
		wellCriteria.name.eq(well);
		WellVariableCriteria variableCriteria = new WellVariableCriteria();
		variableCriteria.name.eq(variable);
		WellHistoryLoader loader = new WellHistoryLoader(Well.loadWellByCriteria(wellCriteria).getId(),
				WellVariable.loadWellVariableByCriteria(variableCriteria).getId());
		session().getHibernateSession().doWork(loader);
		return loader.getValues();
	}

	@Test
	public void deckBecomesBaseDeckOfTheProjectBesideIt() throws Exception {
		// A one-line deck named case.data; importing it must create case.h2.db in the same folder
		// and store the deck's path as the Base deck with modify-include set.
		File deck = file("case.data", "RUNSPEC");
		ProjectIO.importDeck(deck, true);
		assertTrue(new File(folder.getRoot(), "case.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		assertEquals(deck.getPath(), base.getDeck());
		assertTrue(base.getModifyInclude());
		// the project is named from the deck's own name, in its folder, whatever dots the folder has
		File dotted = new File(folder.newFolder("v1.2"), "case.data");
		FileUtils.writeLines(dotted, Arrays.asList("RUNSPEC"));
		ProjectIO.importDeck(dotted, true);
		assertTrue(new File(dotted.getParentFile(), "case.h2.db").exists());
	}

	@Test
	public void projectIsCreatedFromAnotherWithItsSimulator() throws Exception {
		PersistentTransaction t = session().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.setDeck("/data/CASE.DATA");
		base.save();
		t.commit();
		File target = folder.newFolder("work");
		// The open study project, holding only a Base scenario, is imported into the work folder
		// under its own file name; Base keeps its deck and gets the simulator passed here.
		ProjectIO.importProject(new File(folder.getRoot(), "study.h2.db"), target, "Eclipse100");
		assertTrue(new File(target, "study.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		assertEquals("/data/CASE.DATA", Scenario.loadScenarioByCriteria(criteria).getDeck());
		assertEquals("Eclipse100", Scenario.loadScenarioByCriteria(criteria).getSimulator());
	}

	@Test
	public void historyAppendKeepsOtherWellsAndOverrideReplacesThem() throws Exception {
		// CSV history: the first row names the well above each column, blank above Time, the
		// second names the variables, then one row per time, so P1 WOPR reads back as 98, 95.
		File first = file("first.csv", ",P1,P1", "Time,WOPR,WWPR", "0,100,1", "30,98,2", "60,95,3");
		File second = file("second.csv", ",P2", "Time,WOPR", "0,50", "30,40");
		// False replaces what is stored and true appends, as the wells kept after each call show.
		ProjectIO.importHistory(first, false);
		assertEquals(Arrays.asList(98f, 95f), history("P1", "WOPR"));
		assertEquals(Arrays.asList(30f, 60f), history("P1", "Time"));

		ProjectIO.importHistory(second, true);
		assertEquals(Arrays.asList("P1", "P2"), wells());
		assertEquals(Arrays.asList(40f), history("P2", "WOPR"));
		// a series read again replaces the stored one rather than doubling it
		ProjectIO.importHistory(first, true);
		assertEquals(Arrays.asList(98f, 95f), history("P1", "WOPR"));

		// Overriding with P2's file leaves P2 as the only well with history.
		ProjectIO.importHistory(second, false);
		assertEquals(Arrays.asList("P2"), wells());
	}

	@Test
	public void historyFileOfATypeTheDialogRefusesIsRefused() throws Exception {
		// Same layout as an accepted CSV but a .dat suffix; the import must throw IOException and
		// store no well.
		File other = file("history.dat", ",P1", "Time,WOPR", "0,100", "30,98");
		try {
			ProjectIO.importHistory(other, true);
			fail();
		} catch (IOException e) {
			assertTrue(wells().isEmpty());
		}
	}

	/** A formatted RFT file: P1 at day 365, depths 2000, 2010, 2020 with pressures 300, 301, 302. */
	private File rft() throws IOException {
		return file("case.frft", " 'TIME    '           1 'REAL'", "   0.36500000E+03",
				" 'WELLETC '           2 'CHAR'", " 'DAYS    ' 'P1      '",
				" 'DEPTH   '           3 'REAL'", "   0.20000000E+04   0.20100000E+04   0.20200000E+04",
				" 'PRESSURE'           3 'REAL'", "   0.30000000E+03   0.30100000E+03   0.30200000E+03");
	}

	@Test
	public void rftHistoryGetsADepthSeriesOnItsRftWhichAppendingItAgainReplaces() throws Exception {
		// The same file is imported with Override, then with Append; one set of pressures must
		// remain, 301 and 302 after the first value 300.
		ProjectIO.importHistoryWithoutValidation(rft(), false);
		ProjectIO.importHistoryWithoutValidation(rft(), true);
		RftResultLoader loader = new RftResultLoader();
		session().getHibernateSession().doWork(loader);
		assertEquals(Arrays.asList("Depth", "RFT_pressure"), loader.getNames());
		// The RFT time 365 is expected under entry 1 of the loader's times.
		assertEquals(365.0, (Double) loader.getRftTimes().get(1), 0.0);
		assertEquals(Arrays.asList(301f, 302f), history("P1", "RFT_pressure"));
	}

	@Test
	public void estimatorPointsAreReadAndReplacedUnlessAdded() throws Exception {
		// A header row, then two P1 WOPR points at times 30 and 60 with observed values 98 and 90
		// and periods 0 and 1.
		File points = file("obs.csv", "Well,Variable,Tolerance,Time,Depth,History,Period", "P1,WOPR,2,30,,98,0",
				"P1,WOPR,2,60,,90,1");
		// History points take their observed value from the stored history afterwards.
		ProjectIO.importHistory(file("p1.csv", ",P1", "Time,WOPR", "0,100", "30,98", "60,95"), false);
		// The fourth argument chooses between replacing and adding: false, true, false gives 2,
		// then 4, then 2 points.
		ProjectIO.readEstimator(points, "History", "TimeSeries", false, false, false);
		ProjectIO.readEstimator(points, "History", "TimeSeries", true, false, false);
		assertEquals(4, EstimatorPoint.listEstimatorPointByQuery(null, null).length);
		ProjectIO.readEstimator(points, "History", "TimeSeries", false, false, false);
		EstimatorPoint[] read = EstimatorPoint.listEstimatorPointByQuery(null, "EstimatorPoint.id");
		assertEquals(2, read.length);
		// The point at time 60 carries 95 from the stored history, not 90 from the file.
		assertEquals(95.0, read[1].getHistoryValue(), 0.0);
		assertEquals(60.0, read[1].getTime(), 0.0);
		assertEquals(1, (int) read[1].getPeriod());
	}

	@Test
	public void unsmryHistoryIsReadBesideItsSmspecWithNoSimulatorSet() throws Exception {
		PersistentTransaction t = session().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		// The deck is named CASE in the temporary folder, the same folder and base name as the
		// binary files written below.
		base.setDeck(new File(folder.getRoot(), "CASE.DATA").getPath());
		base.save();
		t.commit();
		ScenarioRunner.loadScenario(); // the project's settings: no simulator
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder.getRoot(), "CASE.SMSPEC")));
		SimulationRunTest.record(out, "KEYWORDS", "CHAR", "TIME", "WOPR");
		SimulationRunTest.record(out, "WGNAMES", "CHAR", ":+:+:+:+", "P1");
		out.close();
		File unsmry = new File(folder.getRoot(), "CASE.UNSMRY");
		out = new DataOutputStream(new FileOutputStream(unsmry));
		// One PARAMS record per report day, TIME then WOPR = 100 - day / 10 in integer division:
		// 100, 97 and 94 at days 0, 30 and 60.
		for (int day = 0; day <= 60; day += 30)
			SimulationRunTest.record(out, "PARAMS", "REAL", day, 100 - day / 10);
		out.close();

		ProjectIO.importHistory(unsmry, false);

		assertEquals(Arrays.asList(97f, 94f), history("P1", "WOPR"));
		assertEquals(Arrays.asList(30f, 60f), history("P1", "Time"));
	}

	@Test
	public void estimatorPointsPastABadPeriodKeepTheirValueWithoutHistoryAndGetRunValues() throws Exception {
		File xml = new File(folder.getRoot(), "sample_study.xml");
		FileUtils.copyInputStreamToFile(getClass().getResourceAsStream("/sample_study.xml"), xml);
		// history of P1 WOPR (100, 95, 95) and I1 WWIR (200), results of Run1 and Run2
		close();
		// The project opened before the test is closed first; the history and runs then come from
		// the XML import.
		WellImporter.importFile(xml);
		ProjectIO.importHistoryWithoutValidation(rft(), false);

		// Rows without a header; the second has period x and yields no point, yet the rows after
		// it are still read, so with the RFT point below five points result.
		ProjectIO.readEstimator(file("obs.csv", "P1,WOPR,2,30,,90,0", "P1,WOPR,2,45,,96,x", "I1,WWIR,5,60,,190,1",
				"P2,WOPR,1,30,,41,0", "P1,WOPR,2,60,,90,1"), "History", "TimeSeries", false, false, false);
		// The fourth argument true adds this point to those already read; its history value
		// becomes the RFT pressure at depth 2010, 301, not the file's 250.4.
		ProjectIO.readEstimator(file("rft.csv", "P1,RFT_pressure,1,365,2010,250.4,0"), "History", "TimeSeries", true,
				true, false);

		// the history value, then the run values of Run1 and Run2
		String[] expected = { "95.0 [97.0, 96.0]", "200.0 [190.0, 198.0]", "41.0 []", "95.0 [93.0, 90.0]", "301.0 []" };
		EstimatorPoint[] read = EstimatorPoint.listEstimatorPointByQuery(null, "EstimatorPoint.id");
		assertEquals(expected.length, read.length);
		// Each point is compared as its history value followed by its run values in id order; P2
		// has no history or results, so it keeps the file's 41 and no run values.
		for (int i = 0; i < read.length; i++) {
			ArrayList<Double> runs = new ArrayList<Double>();
			for (EstimatorRunValue value : EstimatorRunValue.listEstimatorRunValueByQuery(
					"EstimatorPointid='" + read[i].getId() + "'", "EstimatorRunValue.id"))
				runs.add(value.getValue());
			assertEquals(expected[i], read[i].getHistoryValue() + " " + runs);
		}
	}
}
