package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Modifier;
import com.obtetec.data.ObteTecPersistentManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The result views and plot windows on the project imported from sample_study.xml (runs Run1 and
 * Run2, wells P1 and I1, one History point on P1 WOPR at day 30, where the history is 95).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the click test adds a History point that would change the ranks
public class ResultViewsTest {

	private static ObteTec app;

	@BeforeClass
	public static void importSample() throws Exception {
		File dir = Files.createTempDirectory("resultviews").toFile();
		File xml = new File(dir, "sample_study.xml");
		Files.copy(ResultViewsTest.class.getResourceAsStream("/sample_study.xml"), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
		WellImporter.importFile(xml);
		app = new ObteTec();
		app.setProjectOpen(true);
	}

	@AfterClass
	public static void closeProject() throws Exception {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static ChartModel series(Chart chart, String name) {
		DefaultChartModel model = new DefaultChartModel(name);
		model.addPoint(new ChartPoint(0, 0));
		chart.addModel(model, new ChartStyle().withPointsAndLines());
		return model;
	}

	/** The run range and the log-likelihood rank range tick the runs, and the chart shows the ticked runs only. */
	@Test
	public void runFilterRangesHideRunsInTheCharts() {
		RunFilterModel filter = new RunFilterModel();
		filter.init(app);
		filter.openData();
		RunFilterTableModel table = filter.getRunFilterTableModel();
		assertEquals(2, table.getRowCount());
		assertEquals("Run1", table.getValueAt(0, 0));
		Chart chart = new Chart("WellPlot");
		ChartModel run1 = series(chart, "Run1");
		ChartModel run2 = series(chart, "Run2");
		ArrayList charts = new ArrayList();
		charts.add(chart);
		filter.setChart(charts);

		filter.setHighRun(1);
		assertEquals(Boolean.FALSE, table.getValueAt(1, 1));
		assertFalse(chart.getStyle(run2).isLinesVisible());
		assertTrue(chart.getStyle(run1).isLinesVisible());

		// At day 30 Run2 (96) is nearer the history (95) than Run1 (97): it ranks first.
		filter.setHighRun(2);
		filter.setHighLogLike(1);
		assertTrue(chart.getStyle(run2).isPointsVisible());
		assertFalse(chart.getStyle(run1).isPointsVisible());

		filter.setHighLogLike(2);
		assertTrue(chart.getStyle(run1).isLinesVisible());
		assertTrue(chart.getStyle(run1).isPointsVisible());
	}

	/** The well plot of a cell holds each run's curve, the history and the tolerance bar of the History point. */
	@Test
	public void wellPlotGetsTheRunCurvesHistoryAndTolerance() throws Exception {
		PlotsModel plots = new PlotsModel();
		plots.init(app);
		plots.openData();
		PlotChartRenderer renderer = plots.getChartRenderer();
		ArrayList wells = renderer.getDataSource().getWellNames();
		ArrayList variables = renderer.getDataSource().getVariableNames();
		InteractiveChart chart = renderer.getChartProvider().getOrCreatePlot(wells.indexOf("P1"), variables.indexOf("WOPR"), false);
		StringBuilder names = new StringBuilder();
		for (Object model : chart.getModels()) {
			names.append(((ChartModel) model).getName()).append(';');
		}
		assertNotNull(names.toString(), chart.getModel("Run1"));
		assertNotNull(names.toString(), chart.getModel("Run2"));
		ChartModel run2 = chart.getModel("Run2");
		assertEquals(3, run2.getPointCount());
		assertEquals(96.0, run2.getPoint(1).getY().position(), 1e-6);
		ChartModel history = chart.getModel("History");
		assertNotNull(names.toString(), history);
		assertEquals(95.0, history.getPoint(1).getY().position(), 1e-6);
		assertTrue(names.toString(), names.indexOf("Tolerance ") >= 0);
	}

	private static <V extends DataView> V open(String key, DataModel model, V view) {
		((DockingApplicationFeature) app.getApplicationFeature(DockingApplicationFeature.class)).addDataView(key, model, view, false);
		view.updateView(model);
		return view;
	}

	/** The quality plot has one point per run at (run number, log-likelihood); Run2 fits the history better. */
	@Test
	public void qualityPlotGetsEachRunsLogLikelihood() {
		QualitiesView view = open("Qualities test", new QualitiesModel(), new QualitiesView());
		InteractiveChart chart = view.getChart();
		ChartModel run1 = chart.getModel("Run1");
		ChartModel run2 = chart.getModel("Run2");
		assertEquals(1.0, run1.getPoint(0).getX().position(), 0.0);
		assertEquals(2.0, run2.getPoint(0).getX().position(), 0.0);
		assertTrue(run2.getPoint(0).getY().position() > run1.getPoint(0).getY().position());
	}

	/** In a view wider than its runs, the point rows keep the summary rows' column widths: every run's cell is drawn. */
	@Test
	public void qualitiesPointRowsDrawEveryRunsCell() throws Exception {
		final QualitiesView view = open("Qualities rows test", new QualitiesModel(), new QualitiesView());
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(view);
				frame.setSize(800, 400);
				frame.setVisible(true);
			}
		});
		JTable main = findTable(view);
		assertEquals(2, main.getColumnCount());
		assertEquals(main.getColumnModel().getTotalColumnWidth(), main.getWidth());
		frame.dispose();
	}

	/** The modifier values plot has one line per run through its scaled modifier values. */
	@Test
	public void modifierValuesPlotGetsEachRunsScaledValues() {
		ModifierValuesView view = open("ModifierValues test", new ModifierValuesModel(), new ModifierValuesView());
		Chart chart = view.getChart();
		ChartModel run1 = chart.getModel("Run1");
		ChartModel run2 = chart.getModel("Run2");
		assertEquals(1, run1.getPointCount());
		// PERMX runs from 0.5 to 2, scaled onto -0.5..0.5: 1.2 gives 0.7 / 1.5 - 0.5.
		assertEquals(0.7 / 1.5 - 0.5, run1.getPoint(0).getY().position(), 1e-9);
		assertEquals(0.3 / 1.5 - 0.5, run2.getPoint(0).getY().position(), 1e-9);

		// a value of a modifier made inactive since is left out, and every run keeps its line
		Modifier permx = Modifier.listModifierByQuery(null, null)[0];
		permx.setActive(false);
		ObteTecPersistentManager.instance().getSession().beginTransaction();
		permx.save();
		ObteTecPersistentManager.instance().getSession().getTransaction().commit();
		try {
			chart = view.getChart();
			assertEquals(0, chart.getModel("Run1").getPointCount());
			assertEquals(0, chart.getModel("Run2").getPointCount());
		} finally {
			permx.setActive(true);
			ObteTecPersistentManager.instance().getSession().beginTransaction();
			permx.save();
			ObteTecPersistentManager.instance().getSession().getTransaction().commit();
		}
	}

	/** A prediction point's thumbnail places each run's interpolated value at its percentile. */
	@Test
	public void predictionChartPlacesRunValuesAtTheirPercentiles() {
		EstimatorPoint point = EstimatorDataStore.addEstimatorPoint("WOPR", "P1", false, true, false, 0, 45, null, 0, 0);
		EstimatorDataStore.writeRunValues(point);
		PredictionView view = open("Prediction test", new PredictionModel(), new PredictionView());
		JTable table = findTable(view);
		assertEquals(1, table.getRowCount());
		ChartCellRenderer renderer = (ChartCellRenderer) table.getColumnModel().getColumn(0).getCellRenderer();
		renderer.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0);
		Chart chart = renderer.createChart(0, 0, false);
		// At day 45 Run1 gives 95 and Run2 gives 93: Run2 is the 0th percentile, Run1 the 100th.
		assertEquals(93.0, chart.getModel("Run2").getPoint(0).getX().position(), 1e-6);
		assertEquals(0.0, chart.getModel("Run2").getPoint(0).getY().position(), 1e-6);
		assertEquals(95.0, chart.getModel("Run1").getPoint(0).getX().position(), 1e-6);
		assertEquals(100.0, chart.getModel("Run1").getPoint(0).getY().position(), 1e-6);
	}

	private static JTable findTable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) {
				return (JTable) c;
			}
			if (c instanceof Container) {
				JTable t = findTable((Container) c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The log handler sends INFO records to the Messages view's model and the others to the Errors view's. */
	@Test
	public void logHandlerFeedsMessagesAndErrors() throws Exception {
		MessagesModel messages = new MessagesModel();
		ErrorsModel errors = new ErrorsModel();
		ModelLogHandler handler = new ModelLogHandler();
		handler.setFormatter(new SimpleLogFormatter());
		handler.setMessagesModel(messages);
		handler.setErrorsModel(errors);
		Logger logger = Logger.getLogger("ResultViewsTest");
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		logger.info("run 3 started");
		logger.severe("run 3 failed");
		String messageText = messages.getDocument().getText(0, messages.getDocument().getLength());
		String errorText = errors.getDocument().getText(0, errors.getDocument().getLength());
		assertTrue(messageText, messageText.contains("run 3 started"));
		assertFalse(messageText, messageText.contains("run 3 failed"));
		assertTrue(errorText, errorText.contains("run 3 failed"));
		assertFalse(errorText, errorText.contains("run 3 started"));
	}

	/** While a scenario abort is requested, a handler with no models set still takes a record. */
	@Test
	public void logHandlerWithoutModelsTakesARecordDuringAnAbort() {
		ScenarioRunner.abortRequested = true;
		try {
			new ModelLogHandler().publish(new LogRecord(Level.SEVERE, "run 3 failed"));
		} finally {
			ScenarioRunner.abortRequested = false;
		}
	}

	private static void mouse(final InteractiveChart chart, final int id, final double x, final double y) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Point pixel = chart.calculatePixelPoint(new Point2D.Double(x, y));
				chart.dispatchEvent(new MouseEvent(chart, id, 0, 0, pixel.x, pixel.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** A click on the history adds a History point with a 10 % bar; dragging an end of the bar saves the new tolerance. */
	@Test
	public void wellPlotClickAddsAHistoryPointAndDraggingItsBarSavesTheTolerance() throws Exception {
		PlotsModel plots = new PlotsModel();
		plots.init(app);
		plots.openData();
		PlotChartRenderer renderer = plots.getChartRenderer();
		final InteractiveChart chart = renderer.getChartProvider().getOrCreatePlot(
				renderer.getDataSource().getWellNames().indexOf("P1"), renderer.getDataSource().getVariableNames().indexOf("WOPR"), false);
		final WellPlotJFrame frame = new WellPlotJFrame(app);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setChart(chart);
				frame.setVisible(true);
			}
		});
		// the pointer on the history at day 60 (95), as the hover sets it
		ChartModel history = chart.getModel("History");
		chart.setOverlayModel(history);
		chart.setAnchorPoint((ChartPoint) history.getPoint(2));
		mouse(chart, MouseEvent.MOUSE_CLICKED, 60, 95);
		EstimatorPoint[] points = EstimatorPoint.listEstimatorPointByQuery("EstimatorPoint.time=60", null);
		assertEquals(1, points.length);
		assertEquals("History", points[0].getType());
		assertEquals(9.5, points[0].getTolerance(), 1e-9);
		ChartModel bar = chart.getModel("Tolerance " + points[0].getId());
		assertEquals(104.5, bar.getPoint(0).getY().position(), 1e-9);

		// drag the upper end from 104.5 to 100: the lower end follows to 90
		chart.setOverlayModel(bar);
		chart.setAnchorPoint((ChartPoint) bar.getPoint(0));
		mouse(chart, MouseEvent.MOUSE_PRESSED, 60, 104.5);
		mouse(chart, MouseEvent.MOUSE_DRAGGED, 60, 100);
		mouse(chart, MouseEvent.MOUSE_RELEASED, 60, 100);
		EstimatorPoint saved = EstimatorPoint.listEstimatorPointByQuery("EstimatorPoint.time=60", null)[0];
		saved.refresh();
		assertEquals(5.0, saved.getTolerance(), 0.2);
		frame.dispose();
	}
}
