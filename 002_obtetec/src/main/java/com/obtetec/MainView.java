/*
 * Sets up an empty main view pane with BorderLayout and fixed minimum and preferred sizes, with no
 * child components.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DataViewPane;

import java.awt.BorderLayout;

public class MainView extends DataViewPane {

    /**
     * Called by the DataViewPane framework to build the pane; it delegates to initComponents.
     */
    protected void initializeComponents() {

        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        setMinimumSize(new java.awt.Dimension(300, 400));
        setName("Form");
        setPreferredSize(new java.awt.Dimension(350, 450));
        setLayout(new BorderLayout());
    }//GEN-END:initComponents

}
