/*
 * Shows the estimator points from an EstimatorPointsModel in a table with a right-aligned row of
 * buttons. initComponents gets the model from the application and registers one FormListener both
 * on the model's property changes and on the button clicks. A model event named "update" reaches
 * updateView, which opens the model's data, installs its table model and clears the dirty flag.
 * Any other model event only marks the pane dirty. The add, delete and save buttons ask for
 * confirmation and then pass the work to named application actions, while the table itself is
 * never edited here.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.grid.JideTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class EstimatorPointsView extends DataViewPane {
    /**
     * Logs under the shared "ObteTec" name; initialization failures go here at SEVERE level.
     */
    private static final Logger log = Logger.getLogger("ObteTec");

    // Variables declaration - do not modify
    private EstimatorPointsModel estimatorPointsModel1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    /**
     * The delete button: the table selection listener enables it only while rows are selected, and
     * updateView turns it off again after each refresh.
     */
    private JButton jButton4;
    private JButton jButton5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JideTable jideTable1;
    // End of variables declaration


    @Override
    protected void initializeComponents() {
        // A failure while building the components is logged here rather than passed to the
        // framework, so the pane may be left partly built.
        try {
            initComponents();
        } catch (Exception exc) {
            log.log(Level.SEVERE, "", exc);
        }
    }

    /**
     * The model must be fetched before anything else, because the listener registration below and
     * every handler read estimatorPointsModel1.
     */
    private void initComponents() {

        //<editor-fold defaultstate="collapsed" desc=" Generated Code ">
        estimatorPointsModel1 = (EstimatorPointsModel) getApplication().getDataModel(this);

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jideTable1 = new JideTable();
        jPanel3 = new JPanel();
        jButton5 = new JButton();
        jButton4 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        // A single listener instance serves both the model's property events and the clicks of the
        // buttons it is added to.
        FormListener formListener = new FormListener();

        estimatorPointsModel1.addPropertyChangeListener(formListener);

        this.setMinimumSize(new Dimension(300, 400));
        this.setName("Form"); // NOI18N
        this.setPreferredSize(new Dimension(350, 450));
        this.setLayout(new BorderLayout());

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new GridBagLayout());

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new GridLayout(1, 0));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The table starts with four empty rows under four columns; updateView replaces this with
        // the data model's own table model once one is available.
        jideTable1.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jideTable1.setColumnAutoResizable(true);
        jideTable1.setName("jideTable1"); // NOI18N
        jScrollPane1.setViewportView(jideTable1);
        // The bundle supplies the localized column headers and all button captions used below.
        final ResourceBundle bundle = ResourceBundle.getBundle(ClassNameMapper.mapClassName("com/obtetec/Bundle")); // NOI18N
        if (!SensitivityPlotJFrame.flowGuard) {
            // The count check keeps the header lookups from indexing an empty column model; the
            // four lookups rely on the four columns created just above.
            if (jideTable1.getColumnModel().getColumnCount() > 0) {
                jideTable1.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("EstimatorPointsView.jideTable1.columnModel.title0")); // NOI18N
                jideTable1.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("EstimatorPointsView.jideTable1.columnModel.title1")); // NOI18N
                jideTable1.getColumnModel().getColumn(2).setHeaderValue(bundle.getString("EstimatorPointsView.jideTable1.columnModel.title2")); // NOI18N
                jideTable1.getColumnModel().getColumn(3).setHeaderValue(bundle.getString("EstimatorPointsView.jideTable1.columnModel.title3")); // NOI18N
            }
            // This listener keeps the delete button in step with the row selection.
            jideTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent evt) {
                    boolean guard = SensitivityPlotJFrame.flowGuard;
                    Object source = evt;
                    if (!guard) {
                        // Events fired while the user is still dragging a selection are skipped,
                        // so the button is updated once when the selection settles.
                        if (evt.getValueIsAdjusting()) {
                            return;
                        }
                        source = evt.getSource();
                    }
                    ListSelectionModel lsm = (ListSelectionModel) source;
                    if (!guard) {
                        if (lsm.isSelectionEmpty()) {
                            jButton4.setEnabled(false);
                        } else {
                            jButton4.setEnabled(true);
                        }
                        return;
                    }
                    jButton4.setEnabled(false);
                }
            });

            // The scroll pane sits in jPanel2, which jPanel1 then places in the weighted top cell.
            jPanel2.add(jScrollPane1);
        }

        GridBagConstraints gridBagConstraints;
        // Weights of 1.0 with BOTH fill let the table area take all extra space when the pane is
        // resized.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        jPanel3.setName("jPanel3"); // NOI18N
        // Buttons line up from the right in the order they are added, which is jButton5, jButton4,
        // jButton1, jButton2, jButton3.
        jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jButton5.setText(bundle.getString("EstimatorPointsView.jButton5.text")); // NOI18N
        jButton5.setName("jButton5"); // NOI18N
        jButton5.addActionListener(formListener);
        jPanel3.add(jButton5);

        jButton4.setText(bundle.getString("EstimatorPointsView.jButton4.text")); // NOI18N
        jButton4.setName("jButton4"); // NOI18N
        jButton4.addActionListener(formListener);
        jPanel3.add(jButton4);

        jButton1.setText(bundle.getString("EstimatorPointsView.jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(formListener);
        jPanel3.add(jButton1);

        jButton2.setText(bundle.getString("EstimatorPointsView.jButton2.text")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(formListener);
        jPanel3.add(jButton2);

        jButton3.setText(bundle.getString("EstimatorPointsView.jButton3.text")); // NOI18N
        jButton3.setName("jButton3"); // NOI18N
        jPanel3.add(jButton3);

        // The button bar goes in row 1 with no weight, so it keeps its preferred height under the
        // table.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jPanel1.add(jPanel3, gridBagConstraints);

        add(jPanel1, BorderLayout.CENTER);
        //</editor-fold>
    }

    // Code for dispatching events from components to event handlers.
    private class FormListener implements ActionListener, PropertyChangeListener {

        /**
         * Picks the handler by comparing the event source with each button field by identity.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            // with the guard flag set only the first comparison is made, and it dispatches to jButton5's handler
            if (SensitivityPlotJFrame.flowGuard) {
                if (evt.getSource() == jButton4) {
                    EstimatorPointsView.this.jButton5ActionPerformed(evt);
                }
                return;
            }
            if (evt.getSource() == jButton4) {
                EstimatorPointsView.this.jButton4ActionPerformed(evt);
            } else if (evt.getSource() == jButton1) {
                EstimatorPointsView.this.jButton1ActionPerformed(evt);
            } else if (evt.getSource() == jButton2) {
                EstimatorPointsView.this.jButton2ActionPerformed(evt);
            } else if (evt.getSource() == jButton5) {
                EstimatorPointsView.this.jButton5ActionPerformed(evt);
            }
        }

        /**
         * Only events whose source is this view's own model are forwarded, so a listener shared
         * with other beans would ignore theirs.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == estimatorPointsModel1) {
                EstimatorPointsView.this.estimatorPointsModel1PropertyChange(evt);
            }
        }
    }

    /**
     * Any property change marks the pane dirty. Only "update" events go on to refresh, and because
     * updateView clears the flag again, the pane ends clean after them.
     */
    private void estimatorPointsModel1PropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_estimatorPointsModel1PropertyChange
        if (!SensitivityPlotJFrame.flowGuard) {
            this.makeDirty(true);
            if (!evt.getPropertyName().equals("update")) {
                return;
            }
        }
        this.updateView(estimatorPointsModel1);
    }//GEN-LAST:event_estimatorPointsModel1PropertyChange

    /**
     * Commits an open cell edit, offers to save if the pane is dirty, and then runs
     * "EstimatorPoints" whether or not the user agreed to save.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (SensitivityPlotJFrame.flowGuard) {
            return;
        }
        // Stopping the editor first pushes the value being typed into the table model; without it
        // the dirty check and the save would miss that edit.
        if (jideTable1.isEditing()) {
            jideTable1.getCellEditor().stopCellEditing();
        }
        if (this.isDirty()) {
            int confirm = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to save?", JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
                this.updateModel(estimatorPointsModel1);
            }
        }
        this.getApplication().executeAction("EstimatorPoints");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // The selected row indices are read before the dialog opens, so they reflect the selection
        // at the time of the click.
        int[] rows = jideTable1.getSelectedRows();
        int confirm = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to delete?", JOptionPane.YES_NO_OPTION);
        if (!SensitivityPlotJFrame.flowGuard) {
            if (confirm != JOptionPane.YES_OPTION) {
                return;
            }
            // The model receives the rows, and the "DeleteEstimatorPoints" action then reads them
            // from the model, so the order of these two calls matters.
            estimatorPointsModel1.setDeletedRows(rows);
            this.getApplication().executeAction("DeleteEstimatorPoints");
        }
        this.makeDirty(false);
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Runs the same action as jButton1 but without ending cell editing or offering to save.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        this.getApplication().executeAction("EstimatorPoints");
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        // After a YES answer, "AddEstimators" runs; any other answer returns before the dirty flag
        // is touched.
        int confirm = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to add?", JOptionPane.YES_NO_OPTION);
        if (!SensitivityPlotJFrame.flowGuard) {
            if (confirm != JOptionPane.YES_OPTION) {
                return;
            }
            this.getApplication().executeAction("AddEstimators");
        }
        this.makeDirty(false);
    }//GEN-LAST:event_jButton5ActionPerformed

    @Override
    public void updateView(DataModel model) {
        // Set only when a different table model is installed on this call, so the column setup
        // below runs once per new model.
        boolean installed = false;
        if (!SensitivityPlotJFrame.flowGuard) {
            // With no project open, the view is left exactly as it was, including the dirty flag
            // and the delete button.
            if (!((ObteTec) this.getApplication()).getProjectOpen()) {
                return;
            }

            ((EstimatorPointsModel) model).openData();
            // A null model table, or the same one already shown, leaves the current table and its
            // column setup in place.
            if (((EstimatorPointsModel) model).getDefaultTableModel() != null
                    && ((EstimatorPointsModel) model).getDefaultTableModel() != jideTable1.getModel()) {
                jideTable1.setModel(((EstimatorPointsModel) model).getDefaultTableModel());
                installed = true;
            }
            jideTable1.setRowHeight(24);
        }

        // The editor offers three fixed choices for the seventh column.
        JComboBox cb = new JComboBox();
        cb.addItem("History");
        cb.addItem("Optimise");
        cb.addItem("Prediction");
        
        if (installed) {
            // The editor is set on column 6 before column 0 is removed. Removing column 0 first
            // would shift every index down by one, so the editor would land on the eighth column
            // of the model instead. Removing column 0 from the column model hides it from view
            // while its data stays in the table model.
            jideTable1.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(cb));
            jideTable1.getColumnModel().removeColumn(jideTable1.getColumnModel().getColumn(0));
        }
        
        // A freshly loaded table has no meaningful selection yet, so delete starts disabled until
        // the user selects rows again.
        jButton4.setEnabled(false);
        this.makeDirty(false);
    }

    @Override
    public void updateModel(DataModel model) {
        boolean projectOpen = ((ObteTec) this.getApplication()).getProjectOpen();
        if (!SensitivityPlotJFrame.flowGuard) {
            if (!projectOpen) {
                return;
            }

            // The save itself is done by the "SaveEstimatorPoints" action; this method only checks
            // that a project is open and then clears the dirty flag.
            this.getApplication().executeAction("SaveEstimatorPoints");
        }
        this.makeDirty(false);
    }
}
