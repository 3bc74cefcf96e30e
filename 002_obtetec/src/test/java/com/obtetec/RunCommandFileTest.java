package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;

/**
 * A command script run by RunCommandFileActivity in the program, as the start runs it: import the
 * sample study, set run options, calculate scoping and ask for the scoping runs (refused
 * unlicensed). An unknown command is skipped, a bad argument is logged, and the script goes on.
 * Then the processor the CreateXML converter runs through.
 */
public class RunCommandFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void close() {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static int runs(String status) {
		int count = Run.listRunByQuery("Run.status='" + status + "'", null).length;
		ObteTecPersistentManager.instance().getSession().close();
		return count;
	}

	/** Runs the script as the start does, and returns the message of a dialog it showed, which is closed. */
	private static Object run(ObteTec app, File script) throws Exception {
		app.getActivityManager().run(new RunCommandFileActivity(script));
		final Object[] message = {null};
		for (int i = 0; i < 600 && app.getActivityManager().getActivityCount() > 0; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isVisible()) {
							message[0] = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
							window.dispose();
						}
					}
				}
			});
		}
		assertEquals(0, app.getActivityManager().getActivityCount());
		return message[0];
	}

	@Test
	public void aScriptImportsTheSampleSetsTheOptionsAndCalculatesScoping() throws Exception {
		File xml = new File(folder.getRoot(), "sample_study.xml");
		FileUtils.copyURLToFile(getClass().getResource("/sample_study.xml"), xml);
		File script = new File(folder.getRoot(), "script.txt");
		FileUtils.writeLines(script, Arrays.asList(
				"ImportXML " + xml.getPath(),
				"Experiment exp",
				"NoSuchCommand 1",
				"RunCommand sim.sh -x",
				"runcommand sim.sh -x", // a keyword in any letter case stores the rest of the line
				"postcommand post.sh",
				"PRECOMMAND pre.sh",
				"PreCommandQueue many",
				"PostCommandQueue 3",
				"CalculateScoping 4 2",
				"RunScoping"));
		ObteTec app = new ObteTec();
		Object message = run(app, script);
		assertEquals("This is a trial or unlicensed copy. You are not able to make runs.", message);

		assertTrue(app.getProjectOpen());
		assertTrue(new File(folder.getRoot(), "sample_study.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		assertEquals("exp", base.getExperiment());
		assertEquals(" sim.sh -x", base.getSimulator_command());
		assertEquals(" post.sh", base.getPost_command());
		assertEquals(" pre.sh", base.getPre_command());
		assertEquals(true, base.getPostCommandOption());
		assertEquals(3, base.getPostCommandQueue());
		ObteTecPersistentManager.instance().getSession().close();
		ScopingRunsModel scoping = (ScopingRunsModel) app.getDataModel("Scoping Runs");
		assertEquals(4, scoping.getNRuns());
		assertEquals(2, scoping.getNSimultaneous());
		// four scoping runs wait; without a licence none of them was run
		assertEquals(4, runs("Modified"));
		assertEquals(2, runs("Complete"));
	}

	/** The script's calculator block is kept in Base and run over the completed runs; run again, it replaces its series. */
	@Test
	public void aResultsCalculatorBlockStoresItsSeriesOnceForEveryCompletedRun() throws Exception {
		File xml = new File(folder.getRoot(), "sample_study.xml");
		FileUtils.copyURLToFile(getClass().getResource("/sample_study.xml"), xml);
		File script = new File(folder.getRoot(), "script.txt"), again = new File(folder.getRoot(), "again.txt");
		FileUtils.writeLines(script, Arrays.asList("ImportXML " + xml.getPath(), "BeginResultsCalculator", "OIL = WOPR * 2;",
				"EndResultsCalculator"));
		FileUtils.writeLines(again, Arrays.asList("BeginResultsCalculator", "OIL = WOPR * 2;", "EndResultsCalculator"));
		ObteTec app = new ObteTec();
		run(app, script);
		run(app, again);
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		assertEquals("OIL = WOPR * 2;\n", Scenario.loadScenarioByCriteria(criteria).getResult_calculator());
		WellCriteria p1 = new WellCriteria();
		p1.name.eq("P1");
		Well well = Well.loadWellByCriteria(p1);
		for (Run run : Run.listRunByQuery("Run.status='Complete'", null)) {
			Double[] oil = CalculatorRunTest.series(run, well, "OIL"), wopr = CalculatorRunTest.series(run, well, "WOPR");
			assertEquals(3, oil.length);
			for (int i = 0; i < oil.length; i++)
				assertEquals(2 * wopr[i], oil[i], 1e-6);
		}
		Object oilSeries = ObteTecPersistentManager.instance().getSession().getHibernateSession().createSQLQuery(
				"select count(*) from WellResult r join WellVariable v on r.WellVariableid = v.id where v.name = 'OIL'").uniqueResult();
		assertEquals(2, ((Number) oilSeries).intValue());
		ObteTecPersistentManager.instance().getSession().close();
	}

	@Test
	public void theProcessorRunsItsCommandLineInItsDirectory() throws Exception {
		new ResultFileProcessor("touch made.txt", folder.getRoot()).process(null);
		assertTrue(new File(folder.getRoot(), "made.txt").exists());
	}
}
