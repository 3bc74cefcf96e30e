/*
 * Drives the Config steps of the compute engine against a real project in a temporary H2 file and
 * checks what they store. Setup builds a Base scenario, a well P1 with one WOPR History point at
 * time 30, modifiers A and B, and nine Complete scoping runs. Each run's point value comes from
 * response, so the fitted proxy has a known linear target. Tests read pending runs back through
 * pendingValues, the proxy through Config.regressions, and the S-curve through raw SQL. Config is
 * static, so it is reset at the end of setup and again after each test.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import jmetal.util.PseudoRandom;

import org.hibernate.jdbc.Work;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

import com.obtetec.data.Calculation;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.Well;
import com.obtetec.data.WellVariable;

/**
 * The Config calls of Calculate scoping, Calculate result, Calculate refinement and Create
 * simulator, on a fresh project with two modifiers (A in [1, 3], B in [10, 20]), nine completed
 * runs and one history point whose run values are 50 + 20 A + 2 B.
 */
public class ComputeEngineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * HISTORY is the point's observed value and TOLERANCE its allowed misfit. The refinement test
	 * checks its drawn runs against both.
	 */
	private static final double HISTORY = 124.0, TOLERANCE = 2.0;
	/**
	 * Kept from setup because the point's id exists only after save, and tests look up its proxy
	 * and its S-curve by it.
	 */
	private int pointId;

	private static PersistentSession session() {
		return ObteTecPersistentManager.instance().getSession();
	}

	private static double response(double a, double b) {
		// Linear in both modifiers; for example, A = 2 and B = 15 give 50 + 40 + 30 = 120.
		return 50 + 20 * a + 2 * b;
	}

	@Before
	public void open() throws Exception {
		ProjectIO.openProject(new File(folder.getRoot(), "study.h2.db"));
		PersistentTransaction t = session().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.save();
		Modifier[] modifiers = { TestData.modifier("A", 1, 3), TestData.modifier("B", 10, 20) };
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
		point.setTime(30.0);
		point.setTolerance(TOLERANCE);
		point.setHistoryValue(HISTORY);
		point.save();
		pointId = point.getId();
		for (int r = 0; r < 9; r++) {
			// r / 3 is integer division, stepping 0, 1, 2 every three runs. For r = 4, a = 1 + 1 +
			// 0.2 = 2.2 and b = 10 + 5 + 1 = 16, so the stored value is 50 + 44 + 32 = 126.
			double a = 1 + (r % 3) + 0.2 * (r / 3), b = 10 + 5 * (r / 3) + (r % 3);
			Run run = Run.createRun();
			run.setName("Run" + (r + 1));
			run.setStatus("Complete");
			run.setType("scoping");
			run.setScenario(base);
			run.save();
			TestData.value(modifiers[0], run, a);
			TestData.value(modifiers[1], run, b);
			EstimatorRunValue y = EstimatorRunValue.createEstimatorRunValue();
			y.setEstimatorPoint(point);
			y.setRun(run);
			y.setValue(response(a, b));
			y.save();
		}
		t.commit();
		session().close();
		Config.resetDefaults();
		// Set after resetDefaults so this value is the one the tests run with.
		Config.maxThreads = 2;
	}

	@After
	public void close() {
		// Config keeps its state in static fields, so it is reset for the next test before the
		// manager is dropped.
		Config.resetDefaults();
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	/** The pending runs' values, one row per modifier (A, B), one column per run, in run id order. */
	private static double[][] pendingValues() {
		// Pending runs are those with status 'Modified'. Ordering by Run.id fixes the column
		// order.
		Run[] runs = Run.listRunByQuery("Run.status='Modified'", "Run.id");
		double[][] values = new double[2][runs.length];
		for (int r = 0; r < runs.length; r++) {
			// Ordered by Modifierid, so the two rows follow the modifiers' id order, which the
			// test reads as A then B.
			ModifierValue[] v = ModifierValue.listModifierValueByQuery("Runid='" + runs[r].getId() + "'", "Modifierid");
			assertEquals(2, v.length);
			values[0][r] = v[0].getValue();
			values[1][r] = v[1].getValue();
		}
		session().close();
		return values;
	}

	@Test
	public void calculateScopingStoresALatinHypercubeInsideTheRangesInPlaceOfThePendingRuns() throws Exception {
		Config.refreshMain(new MainModel());
		// The second call must replace the three runs the first one created, since exactly four
		// pending runs are expected after it.
		Config.computeScopingValues(3);
		double[][] result = Config.computeScopingValues(4);

		double[][] stored = pendingValues();
		assertEquals(4, stored[0].length);
		double[][] ranges = { { 1, 3 }, { 10, 20 } };
		for (int m = 0; m < 2; m++) {
			// The returned values and the stored ones must match exactly, run by run.
			assertTrue(Arrays.equals(result[m], stored[m]));
			// one run in each quarter of the range
			boolean[] quarter = new boolean[4];
			for (double v : stored[m]) {
				double u = (v - ranges[m][0]) / (ranges[m][1] - ranges[m][0]);
				assertTrue(v + " outside the range", u >= 0 && u <= 1);
				// Math.min puts u = 1 in the last quarter instead of index 4. For example, B = 17
				// gives u = 0.7 and index 2.
				quarter[(int) Math.min(3, u * 4)] = true;
			}
			assertTrue(Arrays.toString(stored[m]), quarter[0] && quarter[1] && quarter[2] && quarter[3]);
		}
	}

	@Test
	public void calculateResultFitsTheProxyOfEachPointAndWritesItsEstimateToTheMessagesPastACalculatorSyntaxError() throws Exception {
		MessagesModel messages = new MessagesModel();
		CalculatorModel calculator = new CalculatorModel();
		// a results calculator text with a syntax error does not stop the fit
		calculator.setResult_calculator("OIL = ;");
		// Fits a proxy for each estimator point and writes its estimate to messages.
		Config.refreshMessages(messages, calculator);

		KrigingRegression proxy = Config.regressions.getRegression(pointId);
		// x = (value - min) / (max - min) - 0.5
		double[] x = { (1.7 - 1) / 2 - 0.5, (13 - 10) / 10.0 - 0.5 };
		// For A = 1.7 and B = 13 the inputs are -0.15 and -0.2, and the proxy must come within 0.5
		// of 50 + 34 + 26 = 110.
		assertEquals(response(1.7, 13), (Double) proxy.predictWithVariance(x, false, null, null).get(0), 0.5);
		// One problem is expected, matching the single estimator point.
		assertEquals(1, Config.problems.length);
		String text = messages.getDocument().getText(0, messages.getDocument().getLength());
		// the estimate at the modifiers' most likely values
		String line = "P1 WOPR 30.0 (History): estimate ";
		assertTrue(text, text.contains(line));
		// The word after the prefix, up to the next space, is the estimate. The range midpoints A
		// = 2 and B = 15 give 120.
		String estimate = text.substring(text.indexOf(line) + line.length()).split(" ")[0];
		assertEquals(response(2, 15), Double.parseDouble(estimate), 0.5);
	}

	@Test
	public void calculateRefinementDrawsRunsThatMatchTheHistoryOnTheProxiesAndStoresTheirForecast() throws Exception {
		// A fixed seed makes the drawn runs repeatable.
		PseudoRandom.setSeed(4);
		MainModel main = new MainModel();
		Config.refreshMain(main);
		Config.refreshMainRuns(main, 3);
		Config.computeRunValues(null, main, 1, 3, 0);

		double[][] stored = pendingValues();
		assertEquals(3, stored[0].length);
		for (int r = 0; r < 3; r++) {
			// Every drawn value must lie inside its modifier's range.
			assertTrue(stored[0][r] >= 1 && stored[0][r] <= 3 && stored[1][r] >= 10 && stored[1][r] <= 20);
		}
		// the first run is the posterior's maximum
		assertEquals(HISTORY, response(stored[0][0], stored[1][0]), TOLERANCE);
		assertEquals("refinement", Run.listRunByQuery("Run.status='Modified'", "Run.id")[0].getType());
		// the proxy's predictions at the drawn runs are stored as one Calculation's S-curve of the point
		assertEquals(1, Calculation.listCalculationByQuery(null, null).length);
		// A one-element array, because the anonymous Work can capture only final locals; it
		// carries the read value out of execute.
		final Object[][] scurve = new Object[1][];
		session().getHibernateSession().doWork(new Work() {
			public void execute(Connection connection) throws SQLException {
				// Reads the point's S-curve column directly as an SQL array, compared below index
				// by index with the drawn runs.
				ResultSet rows = connection.createStatement().executeQuery("select scurve from EstimatorCalculation where estimatorpointId = " + pointId);
				rows.next();
				scurve[0] = (Object[]) rows.getArray(1).getArray();
			}
		});
		for (int r = 0; r < 3; r++) {
			assertEquals(response(stored[0][r], stored[1][r]), ((Number) scurve[0][r]).doubleValue(), TOLERANCE);
		}
	}

	@Test
	public void calculateRefinementWithoutCompletedRunsEndsInItsMessageAndStoresNoRunsOrProxies() throws Exception {
		PersistentTransaction t = session().beginTransaction();
		for (Run run : Run.listRunByQuery(null, null)) {
			// With no Complete run left there is nothing to fit, so no proxy exists.
			run.setStatus("Unknown");
			run.save();
		}
		t.commit();
		session().close();
		MainModel main = new MainModel();
		Config.refreshMain(main);
		Config.refreshMainRuns(main, 3);
		// nothing fitted: no proxy for the views
		assertNull(Config.regressions);
		try {
			Config.computeRunValues(null, main, 1, 3, 0);
			fail();
		} catch (IllegalStateException e) {
			// The refinement stops with this message and leaves no pending run, as the next line
			// checks.
			assertTrue(e.getMessage(), e.getMessage().startsWith("No history proxies"));
		}
		assertEquals(0, pendingValues()[0].length);
	}

	@Test
	public void calculateRefinementOfNoRunsKeepsThePendingRuns() throws Exception {
		MainModel main = new MainModel();
		Config.refreshMain(main);
		// Two pending runs exist before the refinement is asked for zero runs.
		Config.computeScopingValues(2);
		Config.refreshMainRuns(main, 0);
		try {
			Config.computeRunValues(null, main, 1, 0, 0);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The number of refinement runs must be at least 1"));
		}
		// The rejected call must leave the two pending runs in place.
		assertEquals(2, pendingValues()[0].length);
	}

	@Test
	public void createSimulatorForgetsTheProxies() throws Exception {
		Config.refreshMessages(new MessagesModel(), new CalculatorModel());
		// refreshMessages fits the proxies, so Config no longer needs initialising.
		assertTrue(!Config.needsInit());
		// resetDefaults is the Create simulator step here: it drops the proxies and sets needsInit
		// again.
		Config.resetDefaults();
		assertNull(Config.regressions);
		assertTrue(Config.needsInit());
	}
}
