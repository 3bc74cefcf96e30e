/*
 * Shows the modifier settings held by ModifiersModel in an editable table, with OK, Cancel and
 * Help buttons below it. initComponents builds the widgets, fetches the model from the application
 * and registers one FormListener for both model property changes and button clicks. An "update"
 * change from the model reloads the table through updateView, which also groups the headers and
 * installs drop-down editors. OK commits any open cell edit and, after confirmation, saves through
 * updateModel. OK and Cancel both end by running the application's "Modifiers" action, and a dirty
 * flag set by every model change and cleared by each completed reload or save tracks unsaved
 * changes.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ModifiersView extends DataViewPane {
   private static final Logger log = Logger.getLogger("ObteTec");
   private javax.swing.JButton jButton5;
   private javax.swing.JButton jButton6;
   private javax.swing.JButton jButton7;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel jPanel5;
   private javax.swing.JPanel jPanel6;
   private javax.swing.JScrollPane jScrollPane2;
   private JideTable jideTable2;
   // End of variables declaration//GEN-END:variables
   private ModifiersModel modifiersModel1;


   /**
    * Builds the view by running initComponents; any exception is logged rather than thrown, so a
    * failure can leave the view partly built.
    */
   protected void initializeComponents() {

      try {
            initComponents();
         } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
         }


   }

   private void initComponents() {//GEN-BEGIN:initComponents
   // Get the data model.
   modifiersModel1 = (com.obtetec.ModifiersModel) getApplication().getDataModel(this);

   jPanel5 = new javax.swing.JPanel();
   jPanel2 = new javax.swing.JPanel();
   jScrollPane2 = new javax.swing.JScrollPane();
   jideTable2 = new com.jidesoft.grid.ContextSensitiveTable();
   jPanel6 = new javax.swing.JPanel();
   jButton6 = new javax.swing.JButton();
   jButton5 = new javax.swing.JButton();
   jButton7 = new javax.swing.JButton();

   FormListener formListener = new FormListener();

   // Prepare the viewp for property changes.
   modifiersModel1.addPropertyChangeListener(formListener);

   setMinimumSize(new java.awt.Dimension(300, 400));
   setName("Form"); // NOI18N
   setPreferredSize(new java.awt.Dimension(350, 450));
   setLayout(new java.awt.BorderLayout());

   jPanel5.setName("jPanel5"); // NOI18N
   jPanel5.setLayout(new java.awt.GridBagLayout());

   jPanel2.setName("jPanel2"); // NOI18N
   jPanel2.setLayout(new java.awt.GridLayout(1, 0));

   jScrollPane2.setName("jScrollPane2"); // NOI18N

   // A four-by-four placeholder with generic titles; updateView swaps in the model's own table
   // model once one is available.
   jideTable2.setModel(new javax.swing.table.DefaultTableModel(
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

   // With auto-resize off, columns keep their own widths, and the scroll pane scrolls sideways
   // when they are wider than the view.
   jideTable2.setAutoResizeMode(JideTable.AUTO_RESIZE_OFF);
   jideTable2.setName("jideTable2"); // NOI18N
   jScrollPane2.setViewportView(jideTable2);

   jPanel2.add(jScrollPane2);

   // The table panel sits in row 0 and, with both weights at 1.0, takes all spare space in both
   // directions.
   java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
   gridBagConstraints.gridx = 0;
   gridBagConstraints.gridy = 0;
   gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.weighty = 1.0;
   jPanel5.add(jPanel2, gridBagConstraints);

   jPanel6.setName("jPanel6"); // NOI18N
   // Buttons line up at the right edge in the order they are added: OK, Cancel, Help.
   jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

   jButton6.setText("OK");
   jButton6.setName("jButton6"); // NOI18N
   jButton6.addActionListener(formListener);
   jPanel6.add(jButton6);

   jButton5.setText("Cancel");
   jButton5.setName("jButton5"); // NOI18N
   jButton5.addActionListener(formListener);
   jPanel6.add(jButton5);

   jButton7.setText("Help");
   jButton7.setName("jButton7"); // NOI18N
   jPanel6.add(jButton7);

   // The button row goes in row 2 and has no vertical weight, so it keeps its preferred height and
   // stretches only across the width; row 1 holds nothing.
   gridBagConstraints = new java.awt.GridBagConstraints();
   gridBagConstraints.gridx = 0;
   gridBagConstraints.gridy = 2;
   gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
   gridBagConstraints.weightx = 1.0;
   jPanel5.add(jPanel6, gridBagConstraints);

   add(jPanel5, java.awt.BorderLayout.CENTER);

}//GEN-END:initComponents


    //----------------------------------------------------------------------
    // Event handlers.
    //----------------------------------------------------------------------
    private class FormListener implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {

        /**
         * Dispatches by comparing the source with each button: OK goes to jButton6ActionPerformed
         * and Cancel to jButton5ActionPerformed.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButton6) {
                ModifiersView.this.jButton6ActionPerformed(evt);
            } else if (evt.getSource() == jButton5) {
                ModifiersView.this.jButton5ActionPerformed(evt);
            }
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // Only events fired by the model itself are forwarded.
            if (evt.getSource() == modifiersModel1) {
                ModifiersView.this.modifiersModel1PropertyChange(evt);
            }
        }
    }

    /** Update the model with the latest edits. */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        // Stop edits in grids.
        if (jideTable2.isEditing()) {
            // stopCellEditing writes the editor's value into the table model before the dirty
            // check and the save run.
            jideTable2.getCellEditor().stopCellEditing();
        }
        boolean ind = isDirty();
        
        // The question is asked only when the view is dirty; answering No skips updateModel, and a
        // clean view is never saved.
        if(ind){
            //ask for ok?
            int n = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to save?", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {

                // Update the model and save the data.
                updateModel(modifiersModel1);
            }
        }
        // Runs whether or not anything was saved, and is the same action the Cancel handler runs.
        getApplication().executeAction("Modifiers");

    }//GEN-LAST:event_jButton6ActionPerformed

      /** Synchronize the view with the modified data.
       */
      private void modifiersModel1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_modifiersModel1PropertyChange
          // Any model property marks the view dirty first; for "update", a completed reload below
          // clears the flag again, so only other property names leave it set.
          makeDirty(true);
          String propertyName = evt.getPropertyName();

          if (propertyName.equals("update")) {
            updateView(modifiersModel1);
          }
      }//GEN-LAST:event_modifiersModel1PropertyChange

      /** Close the data view. */
      private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
          getApplication().executeAction("Modifiers");
      }//GEN-LAST:event_jButton5ActionPerformed

   public void updateView(DataModel model) {


      // With no project open, the view is left as it is, including its dirty flag.
      if (!((ObteTec)getApplication()).getProjectOpen())
         return;

        // Get the data from the model that will be viewed.
        ((ModifiersModel)model).openData();

        // The table keeps its current model when the data model has none to offer.
        if( ((ModifiersModel)model).getDefaultTableModel() != null ){
           jideTable2.setModel(((ModifiersModel)model).getDefaultTableModel());
        }

        jideTable2.setRowHeight(24);
        // Turning the nested header on is what the cast of getTableHeader to NestedTableHeader
        // below relies on.
        jideTable2.setNestedTableHeader(true);
        // The groups and editors address columns 1 to 8 by index, so a model with fewer than nine
        // columns gets only the row height and is marked clean; the four-column placeholder, for
        // example, stops here.
        if (jideTable2.getColumnModel().getColumnCount() < 9) {
           makeDirty(false);
           return;
        }
           // For nine columns indexed 0 to 8, column 0 stands alone, columns 1 to 3 fall under
           // "Range" and columns 4 to 8 under "Other", and both groups sit under one "Modifiers"
           // heading; any columns past 8 stay ungrouped.
           TableColumnGroup group1 = new TableColumnGroup("Modifiers");

           TableColumnGroup group2 = new TableColumnGroup("Range");
           group2.add(jideTable2.getColumnModel().getColumn(1));
           group2.add(jideTable2.getColumnModel().getColumn(2));
           group2.add(jideTable2.getColumnModel().getColumn(3));
           TableColumnGroup group3 = new TableColumnGroup("Other");
           group3.add(jideTable2.getColumnModel().getColumn(4));
           group3.add(jideTable2.getColumnModel().getColumn(5));
           group3.add(jideTable2.getColumnModel().getColumn(6));
           group3.add(jideTable2.getColumnModel().getColumn(7));
           group3.add(jideTable2.getColumnModel().getColumn(8));
           group1.add(group2);
           group1.add(group3);
           NestedTableHeader nth = (NestedTableHeader)jideTable2.getTableHeader();
           // Clearing first stops repeated reloads from stacking a second copy of the groups on
           // the header.
           nth.clearColumnGroups();
           nth.addColumnGroup(group1);

           // Each column gets its own JComboBox, because a DefaultCellEditor edits through the one
           // component it wraps. Columns 0 to 3 and 5 keep the table's default editors. The
           // editors are set again on every reload because setModel above can replace the column
           // objects they are attached to.
           javax.swing.JComboBox comboBox = new javax.swing.JComboBox();
           comboBox.addItem("Real");
           comboBox.addItem("Discrete");
           comboBox.addItem("Category");

           jideTable2.getColumnModel().getColumn(4).setCellEditor(new javax.swing.DefaultCellEditor(comboBox));
           
           comboBox = new javax.swing.JComboBox();
           comboBox.addItem("Linear");
           comboBox.addItem("Log");
           jideTable2.getColumnModel().getColumn(6).setCellEditor(new javax.swing.DefaultCellEditor(comboBox));
           
           comboBox = new javax.swing.JComboBox();
           comboBox.addItem("Uniform");
           comboBox.addItem("Triangle");
           comboBox.addItem("Normal");

           jideTable2.getColumnModel().getColumn(7).setCellEditor(new javax.swing.DefaultCellEditor(comboBox));
           
           comboBox = new javax.swing.JComboBox();
           comboBox.addItem("Geology");
           comboBox.addItem("Control");
           
           jideTable2.getColumnModel().getColumn(8).setCellEditor(new javax.swing.DefaultCellEditor(comboBox));


        // mark the view as clean and return
        makeDirty(false);
        return;
    }

   /**
    * Saving needs an open project, so otherwise the dirty flag stays set; as in updateView, the
    * model must be a ModifiersModel or the cast fails.
    */
   public void updateModel(DataModel model) {
       // Cannot save if there is no open project.
       if (!((ObteTec)getApplication()).getProjectOpen())
          return;
       
       // Save the data.
       ((ModifiersModel)model).saveData();
       
       // mark the view as clean and return
        makeDirty(false);
	
       return;
    }

   



}
