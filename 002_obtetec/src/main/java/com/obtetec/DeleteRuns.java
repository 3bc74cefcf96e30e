/*
 * Shows every run name in a dual list so the user can pick runs to delete, and hands the picked
 * names back through the dialog response. The list is filled in updateComponents from
 * Run.listRunByQuery(null, null). The names are read back in commitComponents, so an update must
 * have set the model before a commit. The picked names travel as a DeleteRunsValue, which
 * DeleteRunsAction reads from the response.
 */
package com.obtetec;

import com.obtetec.data.Run;
import com.jidesoft.app.framework.gui.DialogEvent;
import com.jidesoft.app.framework.gui.DialogPane;
import com.jidesoft.app.framework.gui.DialogRequest;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.list.AbstractDualListModel;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;

public class DeleteRuns extends DialogPane {

    private static final Logger log = Logger.getLogger("ObteTec");
    /**
     * The left pane lists all runs and the right pane lists the runs picked. Its model is replaced
     * with a fresh RunsListModel on every update.
     */
    private DualList dualList1;

    public DeleteRuns() {
        super();
        initComponents();
    }

    private void initComponents() {
        dualList1 = new DualList();

        // The pane never shrinks below 400x200 pixels and starts at 500x300.
        Dimension dim = new Dimension(400, 200);
        setMinimumSize(dim);
        Dimension prefdim = new Dimension(500, 300);
        setPreferredSize(prefdim);
        setLayout(new GridBagLayout());
        dualList1.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "All Runs:"));
        dualList1.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "Selected Runs:"));
        dualList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With fill BOTH and both weights at 1.0, the dual list takes all the extra space when the
        // dialog is resized.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(dualList1, c);

    }

    @Override
    public void dialogShowing(DialogEvent event) {
        super.dialogShowing(event);
        // Allows the dialog to be resized, so the GridBag weights set in initComponents take
        // effect.
        event.getDialog().setResizable(true);
    }

    protected void commitComponents(DialogResponse response) {

        DeleteRunsValue value = new DeleteRunsValue();
        // The cast to String holds because the model only ever holds run names. With nothing
        // picked, the value keeps an empty list, which callers treat as nothing to do.
        Object[] selectedValues = dualList1.getSelectedValues();
        for (int i = 0; i < selectedValues.length; i++) {
            value.getRuns().add((String) selectedValues[i]);
        }
        response.setValue(value);
    }

    @Override
    protected void updateComponents(DialogRequest request) {

        RunsListModel runsListModel = new RunsListModel();
        try {
            // If the query throws, the error is logged and setModel is skipped, so the list keeps
            // whatever model it had before.
            Run[] runs = Run.listRunByQuery(null, null);
            for (int i = 0; i < runs.length; i++) {
                runsListModel.getRuns().add(runs[i].getName());
            }
            dualList1.setModel(runsListModel);
        } catch (Throwable ex) {
            log.log(Level.SEVERE, "", ex);
        }
    }

    /**
     * Backs the dual list with a plain list of names, filled through getRuns before the model is
     * installed.
     */
    public class RunsListModel extends AbstractDualListModel {

        private ArrayList runs;

        public RunsListModel() {
            runs = new ArrayList();
        }

        public int getSize() {
            return runs.size();
        }

        public Object getElementAt(int index) {
            return runs.get(index);
        }

        /**
         * @return the runs
         */
        public ArrayList getRuns() {
            // Returns the live list rather than a copy, which is how updateComponents fills it.
            return runs;
        }
    }

    /**
     * Carries the picked run names in the dialog response. Its constructor is package-private, so
     * only code in com.obtetec creates one.
     */
    public class DeleteRunsValue {

        private ArrayList runs;

        DeleteRunsValue() {
            runs = new ArrayList();
        }

        /**
         * @return the runs
         */
        public ArrayList getRuns() {
            return runs;
        }
    }
}
