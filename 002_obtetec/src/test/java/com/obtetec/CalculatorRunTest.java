/*
 * Runs the results calculator end to end on a one-run project in a temporary H2 file. Setup stores
 * a Base scenario whose simulator command starts StandInSimulator with the current JVM, plus one
 * active modifier, and lets Config create one pending scoping run. Each test sets a script and
 * runs that run through applyRunSettings. It then expects a Complete run and reads stored series
 * back with DoubleArrayLoader. The tests check the series a script adds to each well, and the
 * per-well messages and empty store when the script fails.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtetec.data.Modifier;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.Well;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

import java.io.File;
import java.io.FileWriter;

import org.hibernate.jdbc.Work;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentTransaction;

import simulator.StandInSimulator;

/**
 * The results calculator on a scoping run behind the licence check: a project with the wells P1
 * and P2 whose TimeSeries simulator (the stand-in) writes a Time and a WOPR series per well;
 * RunResultLoader runs the script on each well of the run.
 */
public class CalculatorRunTest {
	/**
	 * A new folder for each test, so each test opens its own project file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final MessagesModel messages = new MessagesModel();

	@Before
	public void open() throws Exception {
		ProjectIO.openProject(new File(folder.getRoot(), "calc.h2.db"));
		File deck = new File(folder.getRoot(), "CASE.DATA");
		FileWriter writer = new FileWriter(deck);
		writer.write("WELL P1\nWELL P2\n");
		writer.close();
		// The simulator is started with this JVM's own java binary, and with the code source of
		// StandInSimulator as its classpath.
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		String stubs = new File(StandInSimulator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.setDeck(deck.getPath());
		base.setSimulator("TimeSeries");
		base.setSimulator_command(java + " -cp " + stubs + " simulator.StandInSimulator __PROJDIR__/__DECK__.DATA __PROJDIR__/__DECK__.csv");
		base.save();
		Modifier modifier = Modifier.createModifier();
		modifier.setName("A");
		modifier.setRangemin(1);
		modifier.setRangemax(3);
		modifier.setRangemost(2);
		modifier.setTransform("Linear");
		modifier.setShape("Uniform");
		modifier.setType("Geology");
		modifier.setActive(true);
		modifier.save();
		// Setup is committed and its session closed before Config reads the project.
		t.commit();
		ObteTecPersistentManager.instance().getSession().close();
		Config.refreshMain(new MainModel());
		// Creates one pending scoping run from modifier A, whose range is [1, 3].
		Config.computeScopingValues(1);
	}

	@After
	public void close() {
		// Drops the persistent manager after each test, because the next test opens another
		// project file.
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private void runScoping(String script) throws Exception {
		CalculatorModel calculator = new CalculatorModel();
		calculator.setResult_calculator(script);
		// Runs the pending run with the script as its results calculator. Script errors go to
		// messages rather than out of this call, which the second test relies on.
		Config.applyRunSettings(1, 1, new MainModel(), new RunsModel(), new QualitiesModel(), calculator, messages, false);
	}

	/** The run's stored series of a well, null when there is none. */
	static Double[] series(Run run, Well well, String variable) {
		// Returns null when no variable of that name exists. Otherwise node.value holds what the
		// loader read for this well, run and variable.
		WellVariableCriteria criteria = new WellVariableCriteria();
		criteria.name.eq(variable);
		WellVariable var = WellVariable.loadWellVariableByCriteria(criteria);
		if (var == null)
			return null;
		ValueNode node = new ValueNode();
		Work work = new DoubleArrayLoader(null, well.getId(), run.getId(), var.getId(), node);
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(work);
		return (Double[]) node.value;
	}

	@Test
	public void aScriptAddsItsSeriesToEveryWellOfTheRun() throws Exception {
		runScoping("// oil per day of the run\nratio = WOPR / (Time + 30);");

		Run run = Run.listRunByQuery("Run.status='Complete'", null)[0];
		for (Well well : Well.listWellByQuery(null, null)) {
			// Each series holds one value per row written by StandInSimulator, 13 here. ratio[i]
			// is checked to a relative tolerance of 1e-4.
			Double[] oil = series(run, well, "WOPR"), time = series(run, well, "Time"), ratio = series(run, well, "ratio");
			assertEquals(13, ratio.length);
			for (int i = 0; i < ratio.length; i++)
				assertEquals(oil[i] / (time[i] + 30), ratio[i], 1e-4 * ratio[i]);
		}
		// An empty messages document means no well reported an error.
		assertEquals(0, messages.getDocument().getLength());
	}

	@Test
	public void anErrorReachesMessagesWithItsWellAndLineAndStoresNothing() throws Exception {
		runScoping("ratio = WOPR / (Time + 30);\nbad = WOPR + nothing;");

		Run run = Run.listRunByQuery("Run.status='Complete'", null)[0];
		for (Well well : Well.listWellByQuery(null, null))
			assertEquals(null, series(run, well, "ratio"));
		String text = messages.getDocument().getText(0, messages.getDocument().getLength());
		// Each well's error names the well and the script line.
		assertTrue(text, text.contains("well P1: line 2: unknown variable nothing\n"));
		assertTrue(text, text.contains("well P2: line 2: unknown variable nothing\n"));
	}
}
