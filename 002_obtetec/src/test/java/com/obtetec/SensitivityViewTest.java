/*
 * Builds a small H2 project on disk and checks the tornado chart that PlotCellRenderer draws for
 * one History estimator point, then the rollover in SensitivityPlotJFrame. project() stores a Base
 * scenario, two modifiers, a well, a WOPR variable, the point and nine completed scoping runs
 * whose responses are exactly linear in the modifier values. It commits, closes the session and
 * returns the point's id. The test reads each bar's length from the chart's Upper model, then
 * shows the chart in the frame on the event thread and hovers halfway along A's bar. close()
 * resets Config and disposes the persistence manager after each test.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartModel;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Modifier;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.Well;
import com.obtetec.data.WellVariable;

import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentTransaction;

/**
 * The tornado of the Sensitivity view and its window, from the proxy fitted by Calculate result on
 * a project with modifiers A in [1, 3] and B in [10, 20], nine runs and one History point whose
 * run values are 50 + 20 A + 2 B.
 */
public class SensitivityViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private int project() throws Exception {
		ProjectIO.openProject(new File(folder.getRoot(), "study.h2.db"));
		// All rows go into one transaction. The session is closed after the commit, so the
		// renderer later reads through a session of its own.
		PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		Scenario base = Scenario.createScenario();
		base.setName("Base");
		base.save();
		Modifier a = TestData.modifier("A", 1, 3), b = TestData.modifier("B", 10, 20);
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
		point.setTolerance(2.0);
		point.setHistoryValue(124.0);
		point.save();
		for (int r = 0; r < 9; r++) {
			// r % 3 and r / 3 both step through 0, 1, 2, so A covers 1..3.4 and B covers 10..22
			// without either column being a multiple of the other. For r = 4, va = 1 + 1 + 0.2 =
			// 2.2 and vb = 10 + 5 + 1 = 16.
			double va = 1 + (r % 3) + 0.2 * (r / 3), vb = 10 + 5 * (r / 3) + (r % 3);
			Run run = Run.createRun();
			run.setName("Run" + (r + 1));
			run.setStatus("Complete");
			run.setType("scoping");
			run.setScenario(base);
			run.save();
			TestData.value(a, run, va);
			TestData.value(b, run, vb);
			EstimatorRunValue y = EstimatorRunValue.createEstimatorRunValue();
			y.setEstimatorPoint(point);
			y.setRun(run);
			// For r = 4 the stored response is 50 + 44 + 32 = 126.
			y.setValue(50 + 20 * va + 2 * vb);
			y.save();
		}
		t.commit();
		ObteTecPersistentManager.instance().getSession().close();
		return point.getId();
	}

	@After
	public void close() throws Exception {
		Config.resetDefaults();
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	/** A moves the response over twice B's span; hovering A's bar in the window names it and its value. */
	@Test
	public void tornadoRanksTheModifiersByTheirSwingAndTheWindowNamesTheBarUnderTheMouse() throws Exception {
		int pointId = project();
		Config.resetDefaults();
		Config.refreshMessages(new MessagesModel(), new CalculatorModel());
		// One row whose two cells both hold the point's id. Column 0, "Tornado", is the cell the
		// chart is built for.
		final JTable table = new JTable(new DefaultTableModel(new Object[][] { { pointId, pointId } }, new Object[] { "Tornado", "Spider" }));
		new JScrollPane(table);
		PlotCellRenderer renderer = new PlotCellRenderer();
		// The renderer is first used as a cell renderer for row 0, column 0. createChart then
		// builds the chart for that same cell.
		renderer.getTableCellRendererComponent(table, pointId, false, false, 0, 0);
		final Chart tornado = renderer.createChart(0, 0, false);
		assertEquals("Tornado", tornado.getName());
		ChartModel upper = tornado.getModel("Upper");
		double[] swing = new double[2];
		ValuedChartPoint a = null;
		// Each bar's category names its modifier, and its x position is its signed swing, so the
		// absolute value is stored. A's bar is also kept for the hover step. A modifier with no
		// bar leaves its slot at 0.
		for (int i = 0; i < upper.getPointCount(); i++) {
			ValuedChartPoint bar = (ValuedChartPoint) upper.getPoint(i);
			boolean isA = "A".equals(((ChartCategory) bar.getY()).getName());
			swing[isA ? 0 : 1] = Math.abs(bar.getX().position());
			a = isA ? bar : a;
		}
		// half of each modifier's span: 20 for A (2 x 20 / 2), 10 for B (10 x 2 / 2)
		assertEquals(20, swing[0], 2);
		// The delta of 2 allows for the fitted proxy while still telling A's swing of 20 from B's
		// swing of 10.
		assertEquals(10, swing[1], 2);

		final SensitivityPlotJFrame frame = new SensitivityPlotJFrame(null);
		final ValuedChartPoint barA = a;
		// The chart is set, the frame shown and the hover made on the event thread, as Swing
		// needs. invokeAndWait returns only after all three have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setChart(tornado);
				frame.setVisible(true);
				// The point is halfway along A's bar at its category's height, in data
				// coordinates. calculatePixelPoint turns it into the pixel the mouse would be
				// over.
				Point2D.Double middle = new Point2D.Double(barA.getX().position() / 2, barA.getY().position());
				// On the event thread the worker's done() runs at once.
				new RolloverPointWorker(frame, tornado.calculatePixelPoint(middle)).run();
			}
		});
		// This is read after invokeAndWait has returned, so the worker has already filled the tip.
		String tip = ((JLabel) frame.getTip().getContent()).getText();
		assertTrue(tip, tip.contains("Modifier A"));
		// The selected point is the very ValuedChartPoint taken from the Upper model.
		assertEquals(barA, frame.getSelectedPoint());
		frame.dispose();
	}
}
