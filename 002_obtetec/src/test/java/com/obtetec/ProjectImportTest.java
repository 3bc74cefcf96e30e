package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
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
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

/**
 * The LoggerFactory imports as their activities call them: deck, project, history (Append and
 * Override, a refused type, RFT) and estimator points, each on a small file made here.
 */
public class ProjectImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void open() throws Exception {
		LoggerFactory.openProject(new File(folder.getRoot(), "study.h2.db"));
	}

	@After
	public void close() {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static PersistentSession session() {
		return ObteTecPersistentManager.instance().getSession();
	}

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
		File deck = file("case.data", "RUNSPEC");
		LoggerFactory.importDeck(deck, true);
		assertTrue(new File(folder.getRoot(), "case.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		assertEquals(deck.getPath(), base.getDeck());
		assertTrue(base.getModifyInclude());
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
		LoggerFactory.importProject(new File(folder.getRoot(), "study.h2.db"), target, "Eclipse100");
		assertTrue(new File(target, "study.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		assertEquals("/data/CASE.DATA", Scenario.loadScenarioByCriteria(criteria).getDeck());
		assertEquals("Eclipse100", Scenario.loadScenarioByCriteria(criteria).getSimulator());
	}

	@Test
	public void historyAppendKeepsOtherWellsAndOverrideReplacesThem() throws Exception {
		File first = file("first.csv", ",P1,P1", "Time,WOPR,WWPR", "0,100,1", "30,98,2", "60,95,3");
		File second = file("second.csv", ",P2", "Time,WOPR", "0,50", "30,40");
		LoggerFactory.importHistory(first, false);
		assertEquals(Arrays.asList(98f, 95f), history("P1", "WOPR"));
		assertEquals(Arrays.asList(30f, 60f), history("P1", "Time"));

		LoggerFactory.importHistory(second, true);
		assertEquals(Arrays.asList("P1", "P2"), wells());
		assertEquals(Arrays.asList(40f), history("P2", "WOPR"));
		// a series read again replaces the stored one rather than doubling it
		LoggerFactory.importHistory(first, true);
		assertEquals(Arrays.asList(98f, 95f), history("P1", "WOPR"));

		LoggerFactory.importHistory(second, false);
		assertEquals(Arrays.asList("P2"), wells());
	}

	@Test
	public void historyFileOfATypeTheDialogRefusesIsRefused() throws Exception {
		File other = file("history.dat", ",P1", "Time,WOPR", "0,100", "30,98");
		try {
			LoggerFactory.importHistory(other, true);
			fail();
		} catch (IOException e) {
			assertTrue(wells().isEmpty());
		}
	}

	@Test
	public void rftHistoryGetsADepthSeriesOnItsRft() throws Exception {
		File rft = file("case.frft", " 'TIME    '           1 'REAL'", "   0.36500000E+03",
				" 'WELLETC '           2 'CHAR'", " 'DAYS    ' 'P1      '",
				" 'DEPTH   '           3 'REAL'", "   0.20000000E+04   0.20100000E+04   0.20200000E+04",
				" 'PRESSURE'           3 'REAL'", "   0.30000000E+03   0.30100000E+03   0.30200000E+03");
		LoggerFactory.importHistoryWithoutValidation(rft, false);
		RftResultLoader loader = new RftResultLoader();
		session().getHibernateSession().doWork(loader);
		assertEquals(Arrays.asList("Depth", "RFT_pressure"), loader.getNames());
		assertEquals(365.0, (Double) loader.getRftTimes().get(1), 0.0);
		assertEquals(Arrays.asList(301f, 302f), history("P1", "RFT_pressure"));
	}

	@Test
	public void estimatorPointsAreReadAndReplacedUnlessAdded() throws Exception {
		File points = file("obs.csv", "Well,Variable,Tolerance,Time,Depth,History,Period", "P1,WOPR,2,30,,98,0",
				"P1,WOPR,2,60,,90,1");
		// History points take their observed value from the stored history afterwards.
		LoggerFactory.importHistory(file("p1.csv", ",P1", "Time,WOPR", "0,100", "30,98", "60,95"), false);
		LoggerFactory.readEstimator(points, "History", "TimeSeries", false, false, false);
		LoggerFactory.readEstimator(points, "History", "TimeSeries", true, false, false);
		assertEquals(4, EstimatorPoint.listEstimatorPointByQuery(null, null).length);
		LoggerFactory.readEstimator(points, "History", "TimeSeries", false, false, false);
		EstimatorPoint[] read = EstimatorPoint.listEstimatorPointByQuery(null, "EstimatorPoint.id");
		assertEquals(2, read.length);
		assertEquals(95.0, read[1].getHistoryValue(), 0.0);
		assertEquals(60.0, read[1].getTime(), 0.0);
		assertEquals(1, (int) read[1].getPeriod());
	}
}
