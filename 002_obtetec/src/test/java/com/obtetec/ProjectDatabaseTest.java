/*
 * Opens a fresh H2 project file in a temporary folder before each test and disposes the persistent
 * manager after. Tests store a scenario, run, well and result series through the ORM classes and
 * JDBC works, then check them after reopening the file. They also check how a series is read at a
 * given time, how the shared session is replaced after closing or a purge, how transactions nest,
 * and how a modifier value is found through criteria on its run and modifier.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ModifierValueCriteria;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellResult;
import com.obtetec.data.WellVariable;

public class ProjectDatabaseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File project;

	@Before
	public void open() throws Exception {
		project = new File(folder.getRoot(), "case.h2.db");
		ProjectIO.openProject(project);
	}

	@After
	public void close() {
		// Also called directly by a test to close the project before reopening the same file.
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static PersistentSession session() {
		return ObteTecPersistentManager.instance().getSession();
	}

	/** Saves a run "Run1" with a Time and a WOPR result series for well P1, as RunResultLoader does. */
	private static int[] storeRun() {
		PersistentTransaction t = session().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.setDeck("/data/CASE.DATA");
		base.save();
		Run run = Run.createRun();
		run.setName("Run1");
		run.setStatus("Complete");
		run.setScenario(base);
		run.save();
		Well well = Well.createWell();
		well.setName("P1");
		well.save();
		// Five parallel lists, one entry per result in the same order, from which
		// WellResultUpdateWork links each result to its well, variable and run; the RFT entry is
		// null.
		ArrayList resultIds = new ArrayList(), wellIds = new ArrayList(), varIds = new ArrayList(),
				runIds = new ArrayList(), rftIds = new ArrayList();
		int woprId = 0;
		for (String name : new String[] { "Time", "WOPR" }) {
			WellVariable variable = WellVariable.createWellVariable();
			variable.setName(name);
			variable.save();
			// Overwritten on each pass, so after the loop it holds the id of WOPR, the last
			// variable.
			woprId = variable.getId();
			WellResult result = WellResult.createWellResult();
			result.setType("Result");
			result.save();
			resultIds.add(result.getId());
			wellIds.add(well.getId());
			varIds.add(variable.getId());
			runIds.add(run.getId());
			rftIds.add(null);
		}
		// The rows are committed before the JDBC works below run on the session's connection.
		t.commit();
		Session s = session().getHibernateSession();
		s.doWork(new WellResultUpdateWork(resultIds, wellIds, varIds, runIds, rftIds));
		// Time 0, 30, 60; WOPR 100, 100, 95 stored as its first value repeated twice.
		s.doWork(new DoubleArrayBatchWriter(resultIds, new ArrayList(Arrays.asList(1, 2)), new ArrayList(Arrays.asList(
				new Float[] { 0f, 30f, 60f }, new Float[] { 100f, 95f }))));
		// Returned in the order the test indexes them: run, well, WOPR variable.
		return new int[] { run.getId(), well.getId(), woprId };
	}

	@Test
	public void projectStoresScenarioRunAndSeriesAndReadsThemBackAfterReopening() throws Exception {
		int[] ids = storeRun();
		close();
		assertTrue(project.exists());

		ProjectIO.openProject(project);
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		assertEquals("/data/CASE.DATA", Scenario.loadScenarioByCriteria(criteria).getDeck());
		Run[] runs = Run.listRunByQuery("Run.status='Complete'", "Run.id");
		assertEquals(1, runs.length);
		assertEquals("Run1", runs[0].getName());
		// WOPR for P1 at time 45 lies between 100 at 30 and 95 at 60; the expected 97.5 is 100 +
		// (45 - 30) / (60 - 30) * (95 - 100), keyed by run id.
		WellRunSeriesLoader loader = new WellRunSeriesLoader(ids[1], ids[2], 45.0, 0, false);
		session().getHibernateSession().doWork(loader);
		assertEquals(97.5, (Double) loader.getResults().get(ids[0]), 1e-6);
		// At exactly 30 the repeated first value 100 is expected.
		WellRunSeriesLoader repeated = new WellRunSeriesLoader(ids[1], ids[2], 30.0, 0, false);
		session().getHibernateSession().doWork(repeated);
		assertEquals(100.0, (Double) repeated.getResults().get(ids[0]), 1e-6);
	}

	@Test
	public void sessionIsReplacedWhenClosedOrWhenAWorkClosedItsConnection() {
		storeRun();
		session().close();
		// Calling session() after close must give a new, open session.
		assertTrue(session().getHibernateSession().isOpen());

		// RunPurge commits, then closes the connection it was handed: here one a transaction holds.
		session().beginTransaction();
		session().getHibernateSession().doWork(new RunPurge("Run1"));
		assertEquals(0, Run.listRunByQuery(null, null).length);
		assertEquals(0, session().createQuery("From com.obtetec.data.WellResult").list().size());

		// Outside a transaction one session runs several purges in a row.
		PersistentTransaction t = session().beginTransaction();
		for (String name : new String[] { "Run2", "Run3" }) {
			Run run = Run.createRun();
			run.setName(name);
			run.save();
		}
		t.commit();
		// Called with the two run names; afterwards neither run may remain.
		EstimatorDataStore.deleteWellsByName(new ArrayList(Arrays.asList("Run2", "Run3")));
		assertEquals(0, Run.listRunByQuery(null, null).length);
	}

	@Test
	public void transactionBegunTwiceIsOneAndASaveWithoutTransactionIsKept() {
		// The second begin joins the first, so a single commit saves P2.
		session().beginTransaction();
		session().beginTransaction();
		Well well = Well.createWell();
		well.setName("P2");
		well.save();
		session().getTransaction().commit();
		session().beginTransaction().rollback();
		Well untransacted = Well.createWell();
		untransacted.setName("P3");
		untransacted.save();
		session().close();
		// P3, saved with no transaction open, must still be found after the session is closed and
		// replaced.
		assertEquals("P2", Well.getWellByORMID(well.getId()).getName());
		assertEquals("P3", Well.getWellByORMID(untransacted.getId()).getName());
	}

	@Test
	public void modifierValueIsFoundThroughItsRunAndModifier() {
		storeRun();
		PersistentTransaction t = session().beginTransaction();
		Modifier modifier = Modifier.createModifier();
		modifier.setName("PERMX3");
		modifier.setTransform("Linear");
		modifier.setShape("Uniform");
		modifier.setType("Geology");
		modifier.save();
		ModifierValue value = ModifierValue.createModifierValue();
		value.setValue(1.2);
		value.setRun(Run.listRunByQuery(null, null)[0]);
		value.setModifier(modifier);
		value.save();
		t.commit();
		session().close();

		ModifierValueCriteria criteria = new ModifierValueCriteria();
		// Nested criteria on the run and the modifier join through the value's references.
		criteria.createRunCriteria().name.eq("Run1");
		criteria.createModifierCriteria().name.eq("PERMX3");
		ModifierValue found = ModifierValue.loadModifierValueByCriteria(criteria);
		assertNotNull(found);
		assertEquals(1.2, found.getValue(), 0.0);
		// The same value is also found by a plain query on its run id, ordered by modifier id.
		assertEquals(1, ModifierValue.listModifierValueByQuery("Runid='" + found.getRun().getId() + "'", "Modifierid").length);
	}
}
