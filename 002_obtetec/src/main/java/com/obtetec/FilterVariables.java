/*
 * A resizable dialog pane in which the user chooses well variables with a single-selection dual
 * list. updateComponents loads the variables, adds their names in the returned order, marks the
 * visible ones as selected and then installs the list model. commitComponents copies the selected
 * names into a FilterWellVariablesValue and places it on the dialog response.
 */
package com.obtetec;

import com.obtetec.data.WellVariable;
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

import javax.swing.DefaultListSelectionModel;

public class FilterVariables extends DialogPane {

    private static final Logger log = Logger.getLogger("ObteTec");
    // GUI Components
    private DualList dualList1;

    public FilterVariables() {
        this.initComponents();
    }

    private void initComponents() {
        dualList1 = new DualList();

        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(500, 300));
        setLayout(new GridBagLayout());

        dualList1.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1),
                "All Variables:"));
        dualList1.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1),
                "Selected Variables:"));
        dualList1.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(dualList1, gridBagConstraints);
    }
    
    @Override
    public void dialogShowing(DialogEvent dialogEvent) {
        super.dialogShowing(dialogEvent);
        // The base class runs first, and only then is the dialog window made resizable.
        dialogEvent.getDialog().setResizable(true);
    }
    
    @Override
    protected void commitComponents(DialogResponse dr) {
        boolean guard = SensitivityPlotJFrame.flowGuard;
        FilterWellVariablesValue fwv = new FilterWellVariablesValue();
        // Each selected value is cast to String, since the list model holds only the names added
        // in updateComponents. An empty selection gives an empty value object on the response.
        Object[] obj = dualList1.getSelectedValues();
        for (int i = 0; i < obj.length; i++) {
            fwv.getWellVariables().add((String) obj[i]);
            if (guard) {
                return;
            }
        }
        dr.setValue(fwv);
    }

    @Override
    protected void updateComponents(DialogRequest dr) {
        boolean guard = SensitivityPlotJFrame.flowGuard;
        WellVariablesListModel wellVariablesListModel = new WellVariablesListModel();
        try {
            // The query result sets the order of the list. A Throwable from this call or from the
            // loop is logged, and the dual list then keeps whatever model it had before.
            WellVariable[] wellVariables = WellVariable.listWellVariableByQuery(null, "plotorder");
            for (int i = 0; i < wellVariables.length; i++) {
                wellVariablesListModel.getWellVariables().add(wellVariables[i].getName());
                if (guard) {
                    return;
                }
                if (wellVariables[i].getVisible()) {
                    // Index i matches the list position because the name was added at position i
                    // in this same pass. For example, if the third variable is visible, the
                    // interval (2,2) is selected.
                    wellVariablesListModel.addSelectionInterval(i, i);
                }
                if (guard) {
                    break;
                }
            }
            // Adding names through getWellVariables fires no list events, so the model is filled
            // completely before the dual list receives it.
            dualList1.setModel(wellVariablesListModel);
        } catch (Throwable ex) {
            log.log(Level.SEVERE, "", ex);
        }
    }

    /**
     * Carries the chosen variable names back to the caller; getWellVariables returns the live list
     * itself.
     */
    public class FilterWellVariablesValue {

        private ArrayList wellVariables;

        FilterWellVariablesValue() {
            super();
            wellVariables = new ArrayList();
        }

        public ArrayList getWellVariables() {
            return wellVariables;
        }
    }

    /**
     * A dual-list model backed directly by an ArrayList of names; its size and elements are read
     * straight from that list.
     */
    public class WellVariablesListModel extends AbstractDualListModel {

        private ArrayList wellVariables;

        public WellVariablesListModel() {
            wellVariables = new ArrayList();
        }

        @Override
        public int getSize() {
            return wellVariables.size();
        }

        @Override
        public Object getElementAt(int index) {
            return wellVariables.get(index);
        }

        public ArrayList getWellVariables() {
            return wellVariables;
        }
    }
}
