/*
 * Shows every run of the open project, in id order, in a read-only five-column table, and keeps it
 * current from RunsModel property events. The listener registered in initializeComponents calls
 * handlePropertyChange, which moves the work onto the Swing event thread. A "progressRun" event
 * rewrites only the Progress cell of matching rows. Any other event reloads everything through
 * updateView.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;

import java.beans.PropertyChangeEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the runs of the open project, one row per run, with the progress a run reports.
 */
public class RunsView extends DataViewPane {

    private static final Logger log = Logger.getLogger("ObteTec");

    RunsModel runsModel1;
    JTable table;
    private DefaultTableModel tableModel;

    @Override
    protected void initializeComponents() {
        // Expects the application to map this view to a RunsModel; the cast fails otherwise.
        runsModel1 = (RunsModel) getApplication().getDataModel(this);
        tableModel = new DefaultTableModel(new Object[]{"Run", "Name", "Type", "Status", "Progress"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(tableModel);
        table.setName("table");
        // Column 4 (Progress) is drawn by ProgressCellRenderer; updateView starts each row at 0.
        table.getColumnModel().getColumn(4).setCellRenderer(new ProgressCellRenderer());
        runsModel1.addPropertyChangeListener(new RunsViewFormListener(this));

        setName("Form");
        setLayout(new java.awt.BorderLayout());
        add(new JScrollPane(table), java.awt.BorderLayout.CENTER);
    }

    /**
     * "progressRun" carries [run id, progress] and sets that run's progress; every other event
     * reloads the runs.
     */
    void handlePropertyChange(final PropertyChangeEvent evt) {
        // Runs on the event thread, where Swing table models must be changed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (evt.getPropertyName().equals("progressRun")) {
                    Vector update = (Vector) evt.getNewValue();
                    for (int row = 0; row < tableModel.getRowCount(); row++) {
                        // Matched against the Run column, which holds run.getId(). Every matching
                        // row is updated, and an unknown id changes nothing.
                        if (update.get(0).equals(tableModel.getValueAt(row, 0))) {
                            tableModel.setValueAt(update.get(1), row, 4);
                        }
                    }
                } else {
                    updateView(runsModel1);
                }
            }
        });
    }

    @Override
    public void updateView(DataModel model) {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        try {
            Run[] runs = Run.listRunByQuery(null, "Run.id");
            // Clearing first means a reload leaves no rows for deleted runs and resets every
            // progress value to 0.
            tableModel.setRowCount(0);
            for (Run run : runs) {
                tableModel.addRow(new Object[]{run.getId(), run.getName(), run.getType(), run.getStatus(), 0});
            }
            // closed, so the next listing reads fresh rows, not this session's copies
            ObteTecPersistentManager.instance().getSession().close();
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }
}
