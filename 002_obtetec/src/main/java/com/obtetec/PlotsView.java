/*
 * A JIDE DataViewPane that shows the project's plots as a grid of charts in a TableScrollPane,
 * with a bar of two buttons that run the application's "FilterVariables" and "FilterWells"
 * actions. initializeComponents builds the layout once, fetches the PlotsModel from the
 * application and registers one FormListener on both the model and the buttons. When the model
 * fires an "update" property change, the listener routes it to updateView, which loads the model's
 * data and installs its table model, renderers and editors. Nothing is written back, since
 * updateModel is empty.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.grid.TableScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;

/**
 * Plots View
 *
 */
public class PlotsView extends DataViewPane
{
    private static final Logger log = Logger.getLogger("ObteTec");

    @Override
    protected void initializeComponents()
    {
        // This call will initialize all the components and connect events.
        initComponents();
    }

    private void initComponents()
    {
        // The model must be fetched here, before the listener is attached to it further down. A
        // data model of any other class makes this cast throw.
        plotsModel1 = (com.obtetec.PlotsModel) this.getApplication().getDataModel(this);
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        tableScrollPane1 = new com.jidesoft.grid.TableScrollPane();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // One listener instance serves both buttons and the model, and picks the handler by
        // comparing the event source.
        FormListener formListener = new FormListener();

        plotsModel1.addPropertyChangeListener(formListener);

        setName("Form");
        setLayout(new java.awt.BorderLayout());

        jPanel1.setName("jPanel1");
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setName("jPanel2");
        jPanel2.setLayout(new java.awt.GridLayout());

        tableScrollPane1.setName("tableScrollPane1");
        tableScrollPane1.setRowSelectionAllowed(false);
        jPanel2.add(tableScrollPane1);

        // The table panel sits in row 1 and takes all extra space in both directions, so it grows
        // with the view.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        jPanel3.setName("jPanel3");
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The bundle's base name goes through ClassNameMapper, and a missing key makes getString
        // throw MissingResourceException.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle(ClassNameMapper.mapClassName("com/obtetec/Bundle"));
        jButton1.setText(bundle.getString("PlotsView.jButton1.text"));
        jButton1.setName("jButton1");
        jButton1.addActionListener(formListener);
        jPanel3.add(jButton1);

        jButton2.setText(bundle.getString("PlotsView.jButton2.text"));
        jButton2.setName("jButton2");
        jButton2.addActionListener(formListener);
        jPanel3.add(jButton2);

        // Horizontal weight with no vertical weight keeps the button bar at its preferred height
        // while it stretches across.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(jPanel3, gridBagConstraints1);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    private void plotsModel1PropertyChange(java.beans.PropertyChangeEvent e) {
        // Only the "update" property triggers a refresh, and any other property name from the
        // model is ignored.
        if (e.getPropertyName().equals("update"))
        {
            updateView((PlotsModel) e.getSource());
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent e) {
        getApplication().executeAction("FilterVariables");
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent e) {
        getApplication().executeAction("FilterWells");
    }

    /**
     * This method is invoked when the view needs to be updated.
     *
     * @param dataModel the plots model to show
     */
    @Override
    public void updateView(DataModel dataModel)
    {
        // Without an open project the view is left as it was and no data is loaded.
        if (!((ObteTec) this.getApplication()).getProjectOpen())
        {
            return;
        }

        ((PlotsModel) dataModel).openData();

        // This check runs after openData, so it sees whatever that call set up. If it is still
        // null, the table keeps its previous model.
        if (((PlotsModel) dataModel).getMainMultiTableModel() == null)
        {
            return;
        }

        tableScrollPane1.setTableModel(((PlotsModel) dataModel).getMainMultiTableModel());

        HeaderCellRenderer rowHeaderCellRenderer = new HeaderCellRenderer();
        rowHeaderCellRenderer.setHorizontalAlignment(JLabel.CENTER);
        rowHeaderCellRenderer.setHorizontalTextPosition(JLabel.CENTER);
        rowHeaderCellRenderer.setClockwise(false);

        // Both the width and the preferred width are set to 30, so the layout keeps the narrow row
        // header.
        tableScrollPane1.getRowHeaderTable().getColumnModel().getColumn(0).setCellRenderer(rowHeaderCellRenderer);
        tableScrollPane1.getRowHeaderTable().getColumnModel().getColumn(0).setWidth(30);
        tableScrollPane1.getRowHeaderTable().getColumnModel().getColumn(0).setPreferredWidth(30);

        // These settings are applied after setTableModel, so they reach the columns of the newly
        // set model. Each column gets the model's chart renderer and editor.
        for (int i = 0; i < tableScrollPane1.getMainTable().getColumnCount(); i++)
        {
            TableColumn column = tableScrollPane1.getMainTable().getColumnModel().getColumn(i);
            column.setCellRenderer(((PlotsModel) dataModel).getChartRenderer());
            column.setCellEditor(((PlotsModel) dataModel).getChartEditor());
            column.setMinWidth(240);
        }

        // A 240 row height together with the 240 minimum column width gives each chart cell an
        // area of at least 240 by 240.
        tableScrollPane1.getMainTable().setRowHeight(240);
        tableScrollPane1.getMainTable().setDragEnabled(true);
        // DropMode.ON makes a drop target an existing cell instead of inserting between rows.
        tableScrollPane1.getMainTable().setDropMode(DropMode.ON);

    }

    @Override
    public void updateModel(DataModel dataModel)
    {
    }

    // Variable declarations
    private PlotsModel plotsModel1;
    private TableScrollPane tableScrollPane1;
    private JButton jButton1;
    private JButton jButton2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;

    private class FormListener implements ActionListener, PropertyChangeListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == jButton1)
            {
                jButton1ActionPerformed(e);
            }
            else if (e.getSource() == jButton2)
            {
                jButton2ActionPerformed(e);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            // Property events from any other source are ignored.
            if (e.getSource() == plotsModel1)
            {
                plotsModel1PropertyChange(e);
            }
        }
    }
}
