/*
 * Builds a Swing panel for setting up scoping runs: two text fields bound to the model's NRuns and
 * NSimultaneous properties, a table of run values, and buttons that fire application actions. The
 * model is fetched from the application when components are initialized, and the bindings, the
 * listener and the update methods all share it. Model property changes named runValues or update
 * reload the table through updateView. updateModel commits any open cell edit before saving.
 * Pasted text enters the table through the inner transfer handler, which writes parsed numbers
 * into the table model.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.JideTableTransferHandler;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.StyledLabel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;

public class ScopingRunsView extends DataViewPane {

    private static final Logger log = Logger.getLogger("ObteTec");

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JideScrollPane jideScrollPane1;
    private JideTable jideTable1;
    /**
     * Model the application assigns to this view. Both text fields are bound to it, and its
     * property changes can reload the table.
     */
    private ScopingRunsModel scopingRunsModel1;
    private StyledLabel styledLabel1;
    private StyledLabel styledLabel2;
    /**
     * Holds the two text-field bindings, which take effect only when bind() runs at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Any exception while building is logged at SEVERE and swallowed, so a failure leaves the pane
     * with only the components added before it.
     */
    @Override
    protected void initializeComponents() {
        try {
            initComponents();
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // The cast requires the application to map this view to a ScopingRunsModel, and every
        // later method reads this field.
        scopingRunsModel1 = (ScopingRunsModel) getApplication().getDataModel(this);

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jButton4 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        styledLabel1 = new com.jidesoft.swing.StyledLabel();
        styledLabel2 = new com.jidesoft.swing.StyledLabel();
        jTextField1 = new javax.swing.JTextField();
        jTextField2 = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jideScrollPane1 = new com.jidesoft.swing.JideScrollPane();
        jideTable1 = new com.jidesoft.grid.JideTable();

        // One listener instance handles actions and property changes for the buttons, the text
        // fields and the model, telling them apart by event source.
        FormListener formListener = new FormListener();

        // Keeps jTextField1's text and the model's NRuns in sync both ways. This text property
        // updates on Enter or focus loss, not on each keystroke.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTextField1, org.jdesktop.beansbinding.ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), scopingRunsModel1, org.jdesktop.beansbinding.BeanProperty.create("NRuns"));
        bindingGroup.addBinding(binding);

        // Same two-way binding, between jTextField2 and NSimultaneous.
        org.jdesktop.beansbinding.Binding binding1 = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTextField2, org.jdesktop.beansbinding.ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), scopingRunsModel1, org.jdesktop.beansbinding.BeanProperty.create("NSimultaneous"));
        bindingGroup.addBinding(binding1);

        // Model events reach scopingRunsModel1PropertyChange through the shared listener.
        scopingRunsModel1.addPropertyChangeListener(formListener);

        setMinimumSize(new java.awt.Dimension(300, 400));
        setPreferredSize(new java.awt.Dimension(350, 450));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(255, 102, 102), new java.awt.Color(51, 255, 0)));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButton4.setText("Calculate modifiers");
        jButton4.addActionListener(formListener);
        jPanel2.add(jButton4);

        jButton1.setText("Run");
        jButton1.addActionListener(formListener);
        jPanel2.add(jButton1);

        jButton2.setText("Help");
        jPanel2.add(jButton2);

        jButton3.setText("Cancel");
        jButton3.addActionListener(formListener);
        jPanel2.add(jButton3);

        // The buttons sit in row 2 of jPanel1, below the inputs in row 0 and the table in row 1.
        // Only those two upper rows have vertical weight, so extra height goes to them and the
        // button row keeps its preferred height.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        styledLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        styledLabel1.setText("Number simultaneous");
        styledLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = 5;
        gridBagConstraints1.ipady = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel3.add(styledLabel1, gridBagConstraints1);

        styledLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        styledLabel2.setText("Number of runs");
        styledLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.ipadx = 5;
        gridBagConstraints2.ipady = 5;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel3.add(styledLabel2, gridBagConstraints2);

        jTextField1.setText("1");
        jTextField1.setMinimumSize(new java.awt.Dimension(20, 20));
        jTextField1.setPreferredSize(new java.awt.Dimension(20, 20));
        jTextField1.addPropertyChangeListener(formListener);
        jPanel3.add(jTextField1, new java.awt.GridBagConstraints());

        jTextField2.setText("1");
        jTextField2.setMinimumSize(new java.awt.Dimension(20, 20));
        jTextField2.setPreferredSize(new java.awt.Dimension(20, 20));
        jTextField2.addActionListener(formListener);
        jTextField2.addPropertyChangeListener(formListener);
        // Places jTextField2 in column 1 of row 1, beside the "Number simultaneous" label.
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        jPanel3.add(jTextField2, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        jPanel1.add(jPanel3, gridBagConstraints4);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        jideScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jideScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Placeholder 4x4 model of nulls, kept until updateView finds a non-null table model.
        // Being a DefaultTableModel, it satisfies the cast in the paste handler.
        jideTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // With auto-resize off, columns keep their own widths, and the always-shown horizontal
        // scroll bar lets a wide table scroll.
        jideTable1.setAutoResizeMode(JideTable.AUTO_RESIZE_OFF);
        jideScrollPane1.setViewportView(jideTable1);

        jPanel4.add(jideScrollPane1);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints5);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        // Bindings start only here, after every component exists and both text fields hold their
        // initial text of 1.
        bindingGroup.bind();
    }

    private class FormListener implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButton4) {
                jButton4ActionPerformed(evt);
            }else if (evt.getSource() == jButton1) {
                jButton1ActionPerformed(evt);
            } else if (evt.getSource() == jTextField2) {
                jTextField2ActionPerformed(evt);
            } else if (evt.getSource() == jButton3) {
                jButton3ActionPerformed(evt);
            }
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == jTextField1) {
                jTextField1PropertyChange(evt);
            } else if (evt.getSource() == jTextField2) {
                jTextField2PropertyChange(evt);
            } else if (evt.getSource() == scopingRunsModel1) {
                scopingRunsModel1PropertyChange(evt);
            }
        }
    }

    private void jButton4ActionPerformed(ActionEvent e) {
        // Hands the calculation to the application's CalculateScoping action; the view itself
        // changes nothing.
        getApplication().executeAction("CalculateScoping");
    }

    private void jTextField1PropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    private void jTextField2PropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Saves first, committing any open cell edit, so the stored data matches the table even
        // when the license check then blocks the run.
        updateModel(scopingRunsModel1);
        // Test license before running
        boolean licenseExpired = !LicenseChecker.isLicensed();
        if (licenseExpired) {
            MessageDialogRequest.showMessageDialog(getApplication(), "This is a trial or unlicensed copy. You are not able to make runs.", "Trial version", JOptionPane.PLAIN_MESSAGE);
        } else {
            // RunScoping executes only when the answer is Yes; any other answer does nothing.
            if (MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to submit runs?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                getApplication().executeAction("RunScoping");
            }
        }

    }

    private void scopingRunsModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        boolean viewchange = false;
        // Only the runValues and update property names reload the table; any other name is
        // ignored.
        if (evt.getPropertyName().equals("runValues")) {
            viewchange = true;
        }
        if (evt.getPropertyName().equals("update")) {
            viewchange = true;
        }
        if (viewchange) {
            updateView((ScopingRunsModel) evt.getSource());
        }
    }

    private void jTextField2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel
        getApplication().executeAction("ScopingRuns");
    }

    @Override
    public void updateView(DataModel model) {
        // Does nothing while no project is open. Otherwise openData runs on the model, and the
        // table takes the model's table model if it is non-null, else keeps its current one.
        if (((ObteTec) getApplication()).getProjectOpen()) {
            ((ScopingRunsModel) model).openData();
            if (((ScopingRunsModel) model).getDefaultTableModel() != null) {
                jideTable1.setModel(((ScopingRunsModel) model).getDefaultTableModel());
            }
            // Row height, drop mode and the copy and paste actions are reapplied on every call,
            // each time with a new transfer handler instance.
            jideTable1.setRowHeight(24);

            jideTable1.setTransferHandler(new ScopingTableTransferHandler());
            // ON mode targets an existing cell as the drop location instead of an insert position
            // between rows.
            jideTable1.setDropMode(DropMode.ON);

            jideTable1.getActionMap().put("Copy", TransferHandler.getCopyAction());
            jideTable1.getActionMap().put("Paste", TransferHandler.getPasteAction());

        }
    }

    @Override
    public void updateModel(DataModel model) {
        // Stopping the editor writes the value being typed into the table model, so saveData sees
        // it. If the editor rejects the value, stopCellEditing returns false and saving goes ahead
        // without that cell.
        if (jideTable1.isEditing()) {
            jideTable1.getCellEditor().stopCellEditing();
        }
        ((ScopingRunsModel) model).saveData();

    }

    /**
     * Pastes comma or tab separated numbers into the table, one line per row,
     * starting at the second column.
     */
    class ScopingTableTransferHandler extends JideTableTransferHandler {

        private int[] rows = null;

        @Override
        public int getSourceActions(JComponent c) {
            // Offers both copy and move as source actions.
            return COPY_OR_MOVE;
        }

        @Override
        public boolean canImport(JComponent comp, final DataFlavor[] transferFlavors) {
            // Accepts every flavor, so any paste or drop is attempted.
            return true;
        }

        /**
         * Requires the table's model to be a DefaultTableModel. A comma anywhere in the text
         * switches every line to comma splitting; otherwise lines split on tabs. Line i fills row
         * i counted from the top, and token j goes to column j+1, so column 0 is never written.
         */
        protected boolean importString(JComponent c, String str, boolean insert) {
            JideTable source = (JideTable) c;
            DefaultTableModel tm = (DefaultTableModel) source.getModel();
            source.getSelectedRow();
            boolean commaseparatedinput = false;
            if (str.contains(",")) {
                commaseparatedinput = true;
            }
            String regex = "\n";

            // Lines past the table's row count are dropped by the check below; no rows are ever
            // added.
            String lines[] = str.split(regex);
            // Fill down columns
            int nc = source.getColumnCount();
            int nr = source.getRowCount();
            for (int i = 0; i < lines.length; i++) {
                if (i >= nr) {
                    break;
                }
                String[] splits;
                if (commaseparatedinput) {
                    // Use apache
                    splits = StringUtils.splitPreserveAllTokens(lines[i], ",");
                } else {
                    // String.split keeps inner empty tokens but drops trailing ones, so "1\t\t"
                    // gives one token, while splitPreserveAllTokens keeps them all.
                    splits = lines[i].split("\t");

                }
                for (int j = 0; j < splits.length; j++) {

                    // With 4 columns, the line "1,2,3,4" sets columns 1 to 3 to 1.0, 2.0 and 3.0,
                    // and "4" is dropped because j+1 reaches 4; extra tokens never add columns.
                    if (j+1 >= nc) {
                        break;
                    }

                    // Double.parseDouble trims whitespace, so a trailing "\r" from CRLF text still
                    // parses. An empty token, such as the one from ",," under
                    // splitPreserveAllTokens, or any non-numeric text is skipped, and that cell
                    // keeps its value.
                    double value;
                    try {
                        value = Double.parseDouble(splits[j]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // The value is stored as a Double through the model, which notifies the table
                    // so the cell repaints.
                    tm.setValueAt(value, i, j+1);

                }
            }
            // Reports success once every line is processed, even if no cell changed.
            return true;

        }

        @Override
        public boolean importData(JComponent comp, Transferable t) {
            // Reports the result of the superclass import.
            return super.importData(comp, t);

        }
    }
}
