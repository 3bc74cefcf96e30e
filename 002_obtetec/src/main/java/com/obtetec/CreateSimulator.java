/*
 * A resizable dialog pane with an empty grid-bag layout, a minimum size of 400×200 and a preferred
 * size of 500×300. Its commit and update hooks are empty, so it neither reads nor writes any data.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DialogEvent;
import com.jidesoft.app.framework.gui.DialogPane;
import com.jidesoft.app.framework.gui.DialogRequest;
import com.jidesoft.app.framework.gui.DialogResponse;

import java.util.logging.Logger;

public class CreateSimulator extends DialogPane {

    /**
     * Creates new form CreateSimulator
     */
    public CreateSimulator() {
        initComponents();
    }
    private static final Logger log = Logger.getLogger("ObteTec");

    @SuppressWarnings("unchecked")
    private void initComponents() {

        setMinimumSize(new java.awt.Dimension(400, 200));
        setPreferredSize(new java.awt.Dimension(500, 300));
        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
    }

    @Override
    public void dialogShowing(DialogEvent event) {
        super.dialogShowing(event);
        // Applied each time the dialog is shown, after the framework's own handling in
        // super.dialogShowing.
        event.getDialog().setResizable(true);

    }

    @Override
    protected void commitComponents(DialogResponse response) {
    }

    @Override
    protected void updateComponents(DialogRequest request) {

    }
}
