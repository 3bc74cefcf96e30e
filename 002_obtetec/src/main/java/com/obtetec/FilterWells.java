/*
 * A resizable dialog pane that works like the variable filter, but for wells. updateComponents
 * lists the wells in query order and preselects the visible ones. commitComponents returns the
 * selected names in a FilterWellsValue on the dialog response, which FilterWellsAction then reads.
 */
package com.obtetec;

import com.obtetec.data.Well;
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

public class FilterWells extends DialogPane {

    private static final Logger log = Logger.getLogger("ObteTec");
    // GUI Components
    private DualList dualList1;

    public FilterWells() {
        this.initComponents();
    }

    private void initComponents() {
        dualList1 = new DualList();

        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(500, 300));
        setLayout(new GridBagLayout());

        dualList1.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1),
                "All Wells:"));
        dualList1.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1),
                "Selected Wells:"));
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
        // The dialog is made resizable after the base class has run its own showing logic.
        dialogEvent.getDialog().setResizable(true);
    }
    
    @Override
    protected void commitComponents(DialogResponse dr) {
        boolean guard = SensitivityPlotJFrame.flowGuard;
        FilterWellsValue fwv = new FilterWellsValue();
        // The selected values are the well names added in updateComponents, so the String cast
        // matches them. With nothing selected, the response carries an empty list.
        Object[] obj = dualList1.getSelectedValues();
        for (int i = 0; i < obj.length; i++) {
            fwv.getWells().add((String) obj[i]);
            if (guard) {
                return;
            }
        }
        dr.setValue(fwv);
    }

    @Override
    protected void updateComponents(DialogRequest dr) {
        boolean guard = SensitivityPlotJFrame.flowGuard;
        WellsListModel wellListModel = new WellsListModel();
        try {
            // The query result sets the order of the list. Any Throwable is logged, leaving the
            // dual list's earlier model in place.
            Well[] wells = Well.listWellByQuery(null, "plotorder");
            for (int i = 0; i < wells.length; i++) {
                wellListModel.getWells().add(wells[i].getName());
                if (guard) {
                    return;
                }
                if (wells[i].getVisible()) {
                    // The selection index is i because each name was added at position i in this
                    // same pass; a visible first well selects (0,0).
                    wellListModel.addSelectionInterval(i, i);
                }
                if (guard) {
                    break;
                }
            }
            // The model is installed only after it is filled, because adding to the backing list
            // fires no change events.
            dualList1.setModel(wellListModel);
        } catch (Throwable ex) {
            log.log(Level.SEVERE, "", ex);
        }
    }

    /**
     * The value placed on the dialog response; getWells returns the live list, which
     * FilterWellsAction reads directly.
     */
    public class FilterWellsValue {

        private ArrayList wells;

        FilterWellsValue() {
            super();
            wells = new ArrayList();
        }

        public ArrayList getWells() {
            return wells;
        }
    }

    /**
     * A dual-list model whose size and elements come straight from the backing list of names.
     */
    public class WellsListModel extends AbstractDualListModel {

        private ArrayList wells;

        public WellsListModel() {
            wells = new ArrayList();
        }

        @Override
        public int getSize() {
            return wells.size();
        }

        @Override
        public Object getElementAt(int index) {
            return wells.get(index);
        }

        public ArrayList getWells() {
            return wells;
        }
    }
}
