/*
 * Lists every estimator point as one table row whose two cells show that point's tornado and
 * spider plots, drawn by a shared PlotCellRenderer and SensitivityPlotCellEditor. initComponents
 * takes the view's SensitivityModel from the application and registers a FormListener on it. An
 * "update" property change from that model rebuilds the whole table through updateView. Each
 * rebuild installs a new table model, so the renderer, editor and sizes are applied again. Nothing
 * is rebuilt while no project is open.
 */
package com.obtetec;

import com.obtetec.data.EstimatorPoint;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.swing.JideScrollPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Shows one tornado and one spider plot per estimator point, one row each.
 */
public class SensitivityView extends DataViewPane {
    private static final Logger log = Logger.getLogger("ObteTec");

    private SensitivityModel sensitivityModel1;
    private JideScrollPane jideScrollPane1;
    private JTable jideTable1;

    @Override
    protected void initializeComponents() {
        // Unlike ScopingRunsView, exceptions here are not caught.
        initComponents();
    }

    private void initComponents() {
        // The application must map this view to a SensitivityModel, or the cast throws
        // ClassCastException before any component is built.
        sensitivityModel1 = (SensitivityModel) getApplication().getDataModel(this);

        jideScrollPane1 = new JideScrollPane();
        jideTable1 = new JTable();

        FormListener formListener = new FormListener();

        sensitivityModel1.addPropertyChangeListener(formListener);

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridLayout(1, 0));

        jideScrollPane1.setName("jideScrollPane1"); // NOI18N
        // This four-by-four placeholder model is shown only until the first updateView replaces
        // it.
        jideTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 21", "Title 3", "Title 4"
                }));
        // With auto-resize off the 240-pixel columns keep their width, and the scroll pane scrolls
        // sideways instead of squeezing the plots.
        jideTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jideTable1.setName("jideTable1"); // NOI18N
        jideScrollPane1.setViewportView(jideTable1);

        add(jideScrollPane1);
    }



    private void sensitivityModel1PropertyChange(PropertyChangeEvent evt) {
        // Other property names from the model are ignored.
        if (evt.getPropertyName().equals("update")) {
            updateView((SensitivityModel) evt.getSource());
        }
    }

    @Override
    public void updateView(DataModel model) {
        // Returning here leaves the previous table model, and its plots, on screen.
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        try {
            // Every estimator point is listed, with no filter, ordered by "EstimatorPoint.id".
            EstimatorPoint[] eps = EstimatorPoint.listEstimatorPointByQuery(null, "EstimatorPoint.id");
            PlotCellRenderer renderer = new PlotCellRenderer();
            SensitivityPlotCellEditor editor = new SensitivityPlotCellEditor();
            editor.setApplication(getApplication());
            // An empty result gives a table with the two column headers and no rows.
            Integer[][] titles = new Integer[eps.length][2];
            String[] columns = {"Tornado", "Spider"};
            for (int row = 0; row < eps.length; row++) {
                // Both cells hold the point's id. The shared renderer and editor draw the plots
                // from that value.
                titles[row][0] = eps[row].getId();
                titles[row][1] = eps[row].getId();
            }
            DefaultTableModel tm = new DefaultTableModel(titles, columns);
            // Setting a new model rebuilds the table's columns, so the renderer, editor and widths
            // below must be applied after this call, not before.
            jideTable1.setModel(tm);
            for (int c = 0; c < columns.length; c++) {
                TableColumn column = jideTable1.getColumnModel().getColumn(c);
                column.setCellRenderer(renderer);
                column.setCellEditor(editor);
                column.setMinWidth(240);
            }
            // Row height and the column minimum width are both 240, giving square plot cells.
            jideTable1.setRowHeight(240);
            jideTable1.setDragEnabled(true);
            // DropMode.ON makes drops target existing cells rather than positions between rows.
            jideTable1.setDropMode(DropMode.ON);
        } catch (Exception e) {
            // Any failure, including the query, is logged with an empty message, and the table
            // keeps whatever model it already had.
            log.log(Level.SEVERE, "", e);
        }
    }


    private class FormListener implements PropertyChangeListener {
        FormListener() {}

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // The identity check lets updateView cast the event source to SensitivityModel.
            if (evt.getSource() == sensitivityModel1) {
                sensitivityModel1PropertyChange(evt);
            }
        }
    }
}
