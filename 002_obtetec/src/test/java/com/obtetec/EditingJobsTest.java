package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.grid.JideTable;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.orm.PersistentTransaction;

/**
 * The editing and filtering jobs, each through the actions, activities and models the program
 * registers, on a project imported from sample_study.xml (runs Run1 and Run2, modifier PERMX,
 * wells P1 and I1, variables WOPR and WWIR, one History point).
 */
public class EditingJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ObteTec app;

	@Before
	public void importSample() throws Exception {
		File xml = new File(folder.getRoot(), "sample_study.xml");
		Files.copy(EditingJobsTest.class.getResourceAsStream("/sample_study.xml"), xml.toPath());
		WellImporter.importFile(xml);
		app = new ObteTec();
		app.setProjectOpen(true);
	}

	@After
	public void closeProject() throws Exception {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private void run(Activity activity) throws InterruptedException {
		app.getActivityManager().run(activity);
		while (app.getActivityManager().getActivityCount() > 0) {
			Thread.sleep(20);
		}
	}

	private static ArrayList<String> list(String... names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	private static int row(TableModel table, int column, Object value) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (value.equals(table.getValueAt(i, column))) {
				return i;
			}
		}
		return -1;
	}

	/** Add seeds the field points, OK saves an edited tolerance, Delete removes the marked row's point. */
	@Test
	public void estimatorPointsAreAddedSavedAndDeleted() throws Exception {
		app.executeAction("AddEstimators");
		assertEquals(82, EstimatorPoint.listEstimatorPointByQuery(null, null).length);

		EstimatorPointsModel model = (EstimatorPointsModel) app.getDataModel("Estimator Points");
		model.openData();
		int match = row(model.getDefaultTableModel(), 1, "P1");
		int id = (Integer) model.getDefaultTableModel().getValueAt(match, 0);
		model.getDefaultTableModel().setValueAt("0.5", match, 3);
		app.executeAction("SaveEstimatorPoints");
		assertEquals(0.5, EstimatorPoint.getEstimatorPointByORMID(id).getTolerance(), 0.0);
		ObteTecPersistentManager.instance().getSession().close();

		model.setDeletedRows(new int[] {match});
		app.executeAction("DeleteEstimatorPoints");
		assertEquals(81, model.getDefaultTableModel().getRowCount());
		assertEquals(81, EstimatorPoint.listEstimatorPointByQuery(null, null).length);
		assertEquals(0, EstimatorPoint.listEstimatorPointByQuery("EstimatorPoint.id=" + id, null).length);
	}

	/** The edited range, shape and active flag are in the database after saving. */
	@Test
	public void modifierEditsAreSaved() throws Exception {
		ModifiersModel model = (ModifiersModel) app.getDataModel("Modifiers");
		model.openData();
		String name = (String) model.getDefaultTableModel().getValueAt(0, 0);
		model.getDefaultTableModel().setValueAt("0.25", 0, 1);
		model.getDefaultTableModel().setValueAt("Triangle", 0, 7);
		model.getDefaultTableModel().setValueAt(Boolean.FALSE, 0, 5);
		model.saveData();

		Modifier modifier = Modifier.listModifierByQuery("Modifier.name='" + name + "'", null)[0];
		assertEquals(0.25, modifier.getRangemin(), 0.0);
		assertEquals("Triangle", modifier.getShape());
		assertFalse(modifier.getActive());
	}

	private ArrayList visibleWells() {
		WellListLoader loader = new WellListLoader();
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(loader);
		ObteTecPersistentManager.instance().getSession().close();
		return loader.getNames();
	}

	/** The chosen wells become visible in the chosen order, the rest hidden; choosing none changes nothing. */
	@Test
	public void filterWellsShowsTheChosenWellsInOrder() throws Exception {
		run(new FilterWellsActivity(list("I1", "P1")));
		assertEquals(list("I1", "P1"), visibleWells());
		run(new FilterWellsActivity(list("P1")));
		assertEquals(list("P1"), visibleWells());
		run(new FilterWellsActivity(list()));
		assertEquals(list("P1"), visibleWells());

		// The dialog lists every well and starts with the visible ones chosen.
		FilterWells dialog = (FilterWells) app.getDialog("filterwells");
		dialog.updateComponents(null);
		DialogResponse response = new DialogResponse(true);
		dialog.commitComponents(response);
		assertEquals(list("P1"), ((FilterWells.FilterWellsValue) response.getValue()).getWells());
	}

	private ArrayList visibleVariables() {
		WellVariableLoader loader = new WellVariableLoader();
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(loader);
		ObteTecPersistentManager.instance().getSession().close();
		return loader.getNames();
	}

	/** The chosen variables become visible in the chosen order, the rest hidden. */
	@Test
	public void filterVariablesShowsTheChosenVariablesInOrder() throws Exception {
		run(new FilterVariablesActivity(list("WWIR", "WOPR")));
		assertEquals(list("WWIR", "WOPR"), visibleVariables());
		run(new FilterVariablesActivity(list("WOPR")));
		assertEquals(list("WOPR"), visibleVariables());

		FilterVariables dialog = (FilterVariables) app.getDialog("filtervariables");
		dialog.updateComponents(null);
		DialogResponse response = new DialogResponse(true);
		dialog.commitComponents(response);
		assertEquals(list("WOPR"), ((FilterVariables.FilterWellVariablesValue) response.getValue()).getWellVariables());
	}

	/**
	 * The chosen run goes with its results and modifier values; the other stays. The Runs view,
	 * listed before in the event thread, then shows the runs as they are.
	 */
	@Test
	public void deleteRunsPurgesTheChosenRuns() throws Exception {
		DockingApplicationFeature docking = (DockingApplicationFeature) app.getApplicationFeature(DockingApplicationFeature.class);
		final RunsView view = (RunsView) docking.getDataView(docking.getDockableFrame("Runs"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.updateView(app.getDataModel("Runs"));
			}
		});
		Run run2 = Run.listRunByQuery("Run.name='Run2'", null)[0];
		run2.setStatus("Modified");
		ObteTecPersistentManager.instance().getSession().beginTransaction();
		run2.save();
		ObteTecPersistentManager.instance().getSession().getTransaction().commit();
		int run1 = Run.listRunByQuery("Run.name='Run1'", null)[0].getId();
		ObteTecPersistentManager.instance().getSession().close();
		run(new DeleteRunsActivity(list("Run1")));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		JTable table = find(view, JTable.class);
		assertEquals(1, table.getRowCount());
		assertEquals("Modified", table.getValueAt(0, 3));

		Run[] runs = Run.listRunByQuery(null, null);
		assertEquals(1, runs.length);
		assertEquals("Run2", runs[0].getName());
		Object results = ObteTecPersistentManager.instance().getSession().getHibernateSession()
				.createSQLQuery("select count(*) from WellResult where Runid = ?").setInteger(0, run1).uniqueResult();
		assertEquals(0, ((Number) results).intValue());
		assertEquals(1, ModifierValue.listModifierValueByQuery(null, null).length);
	}

	/** Options shows the Base scenario's deck and saves what is set; a deck without a folder stays so. */
	@Test
	public void optionsShowAndSaveTheBaseScenario() throws Exception {
		DockingApplicationFeature docking = (DockingApplicationFeature) app.getApplicationFeature(DockingApplicationFeature.class);
		OptionsView view = (OptionsView) docking.getDataView(docking.getDockableFrame("Options"));
		view.updateView(app.getDataModel("Options"));
		ArrayList<JTextField> fields = new ArrayList<JTextField>();
		for (Component c : find(view, JTextField.class).getParent().getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			}
		}
		assertEquals("/data", fields.get(0).getText());
		assertEquals("SAMPLE.DATA", fields.get(1).getText());
		fields.get(0).setText("");
		fields.get(2).setText("Eclipse");
		view.updateModel(app.getDataModel("Options"));

		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		assertEquals("Eclipse", base.getSimulator());
		assertEquals("SAMPLE.DATA", base.getDeck());
	}

	/** With no deck stored, as after importing an XML without one, the other options are still saved. */
	@Test
	public void optionsAreSavedWithoutADeck() throws Exception {
		ScenarioCriteria criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		PersistentTransaction transaction = ObteTecPersistentManager.instance().getSession().beginTransaction();
		Scenario base = Scenario.loadScenarioByCriteria(criteria);
		base.setDeck(null);
		base.save();
		transaction.commit();
		ObteTecPersistentManager.instance().getSession().close();

		OptionsModel model = (OptionsModel) app.getDataModel("Options");
		model.openData();
		model.setSimulator("Eclipse");
		model.saveData();
		criteria = new ScenarioCriteria();
		criteria.name.eq("Base");
		assertEquals("Eclipse", Scenario.loadScenarioByCriteria(criteria).getSimulator());
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container && find((Container) c, type) != null) {
				return find((Container) c, type);
			}
		}
		return null;
	}

	/**
	 * Values pasted into the scoping grid are saved as the modified runs' modifier values; the run
	 * count set on the model (as the script does) shows in the view's field.
	 */
	@Test
	public void scopingGridPasteIsSaved() throws Exception {
		Run run = Run.listRunByQuery("Run.name='Run1'", null)[0];
		run.setStatus("Modified");
		ObteTecPersistentManager.instance().getSession().beginTransaction();
		run.save();
		ObteTecPersistentManager.instance().getSession().getTransaction().commit();
		ObteTecPersistentManager.instance().getSession().close();

		DockingApplicationFeature docking = (DockingApplicationFeature) app.getApplicationFeature(DockingApplicationFeature.class);
		ScopingRunsView view = (ScopingRunsView) docking.getDataView(docking.getDockableFrame("Scoping Runs"));
		ScopingRunsModel model = (ScopingRunsModel) app.getDataModel("Scoping Runs");
		view.updateView(model);
		model.setNRuns(4);
		assertEquals("4", find(view, JTextField.class).getText());
		JideTable grid = find(view, JideTable.class);
		assertEquals(2, grid.getColumnCount());
		grid.getTransferHandler().importData(grid, new StringSelection("1.7"));
		// a pasted cell that is no number leaves the cell as it was
		assertTrue(grid.getTransferHandler().importData(grid, new StringSelection("x")));
		view.updateModel(model);

		ModifierValue[] values = ModifierValue.listModifierValueByQuery("Runid='" + run.getId() + "'", null);
		assertEquals(1.7, values[0].getValue(), 0.0);
	}
}
