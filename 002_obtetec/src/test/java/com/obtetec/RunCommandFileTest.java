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
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;

/**
 * A command script run by RunCommandFileActivity in the program, as the start runs it: import the
 * sample study, set run options, calculate scoping and ask for the scoping runs (refused
 * unlicensed). An unknown command is skipped, a bad argument is logged, and the script goes on.
 * Then the processor the CreateXML converter runs through.
 */
public class RunCommandFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@AfterClass
	public static void close() {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static int runs(String status) {
		int count = Run.listRunByQuery("Run.status='" + status + "'", null).length;
		ObteTecPersistentManager.instance().getSession().close();
		return count;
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
				"PreCommandQueue many",
				"PostCommandQueue 3",
				"CalculateScoping 4 2",
				"RunScoping"));
		ObteTec app = new ObteTec();
		app.getActivityManager().run(new RunCommandFileActivity(script));
		// RunScoping, unlicensed, tells so in a message dialog, which is closed here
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
		assertEquals("This is a trial or unlicensed copy. You are not able to make runs.", message[0]);

		assertTrue(app.getProjectOpen());
		assertTrue(new File(folder.getRoot(), "sample_study.h2.db").exists());
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		assertEquals("exp", base.getExperiment());
		assertEquals(" sim.sh -x", base.getSimulator_command());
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

	@Test
	public void theProcessorRunsItsCommandLineInItsDirectory() throws Exception {
		new ResultFileProcessor("touch made.txt", folder.getRoot()).process(null);
		assertTrue(new File(folder.getRoot(), "made.txt").exists());
	}
}
