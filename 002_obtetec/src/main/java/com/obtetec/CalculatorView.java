/*
 * A code-editor pane for editing the CalculatorModel's text, with Calculate, Cancel, OK and Help
 * buttons. A document listener marks the pane dirty on every insertion or removal. updateView
 * detaches that listener while it loads text and clears the flag afterwards. updateModel writes
 * the editor text to the model and saves it only when the pane is dirty. Each button that has a
 * listener executes the application's "Calculator" action. Calculate also executes
 * "CalculateResult", and OK and Calculate first ask whether to save when there are unsaved edits.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.editor.language.LanguageSpecManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CalculatorView extends DataViewPane {

    /**
     * Kept in a field so that updateView can remove and re-add this same listener around its
     * setText call.
     */
    private DocumentListener docListener;

    protected void initializeComponents() {
        try {
            initComponents();
            // Runs after initComponents, because codeEditor is created there.
            LanguageSpecManager.getInstance().getLanguageSpec("Java").configureCodeEditor(codeEditor);
            // Typing and deleting mark the pane dirty. changedUpdate reports attribute changes
            // rather than text changes, so it is ignored.
            docListener = new DocumentListener(){

                @Override
                public void insertUpdate(DocumentEvent de) {
                    makeDirty(true);
                }

                @Override
                public void removeUpdate(DocumentEvent de) {
                    makeDirty(true);
                }

                @Override
                public void changedUpdate(DocumentEvent de) {
                }
                
            };
            codeEditor.getDocument().addDocumentListener(docListener);
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }
    private static final Logger log = Logger.getLogger("ObteTec");

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The application hands out the model registered for this view. The cast assumes it is a
        // CalculatorModel.
        calculatorModel = (CalculatorModel) getApplication().getDataModel(this);
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        codeEditor = new com.jidesoft.editor.CodeEditor();
        jPanel6 = new javax.swing.JPanel();
        jButton8 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        calculatorModel.addPropertyChangeListener(formListener);

        setMinimumSize(new java.awt.Dimension(300, 400));
        setName("Form"); // NOI18N
        setPreferredSize(new java.awt.Dimension(350, 450));
        setLayout(new java.awt.BorderLayout());

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setLayout(new java.awt.GridBagLayout());

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        codeEditor.setDoubleBuffered(true);
        codeEditor.setName("codeEditor"); // NOI18N
        jPanel2.add(codeEditor);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel5.add(jPanel2, gridBagConstraints);

        jPanel6.setName("jPanel6"); // NOI18N
        // A value of 2 is FlowLayout.RIGHT, so the buttons line up at the right edge.
        jPanel6.setLayout(new java.awt.FlowLayout(2));

        jButton8.setText("Calculate");
        jButton8.setName("jButton8"); // NOI18N
        jButton8.addActionListener(formListener);
        jPanel6.add(jButton8);

        jButton5.setText("Cancel");
        jButton5.setName("jButton5"); // NOI18N
        jButton5.addActionListener(formListener);
        jPanel6.add(jButton5);

        jButton6.setText("OK");
        jButton6.setName("jButton6"); // NOI18N
        jButton6.addActionListener(formListener);
        jPanel6.add(jButton6);

        jButton7.setText("Help");
        jButton7.setName("jButton7"); // NOI18N
        jPanel6.add(jButton7);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The button row has no weighty, so the editor row above it takes all the extra height.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints);

        add(jPanel5, java.awt.BorderLayout.CENTER);
    }

    /**
     * Routes button and model events to their handlers.
     */
    private class FormListener implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {
        FormListener() {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButton8) {
                CalculatorView.this.jButton8ActionPerformed(evt);
            }
            else if (evt.getSource() == jButton5) {
                CalculatorView.this.jButton5ActionPerformed(evt);
            }
            else if (evt.getSource() == jButton6) {
                CalculatorView.this.jButton6ActionPerformed(evt);
            }
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == calculatorModel) {
                CalculatorView.this.calculatorModelPropertyChange(evt);
            }
        }
    }

    /**
     * OK with no edits just executes "Calculator". With edits it asks for confirmation. Yes saves
     * through updateModel, No discards the save, and both then execute "Calculator".
     */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {
        int confirm = JOptionPane.YES_OPTION;
        if (isDirty()) {
            confirm = MessageDialogRequest.showConfirmDialog(this.getApplication(), "Are you sure you want to save?", JOptionPane.YES_NO_OPTION);
        } else {
            getApplication().executeAction("Calculator");
            return;
        }
        if (confirm == JOptionPane.YES_OPTION) {
            updateModel(calculatorModel);

        }
        getApplication().executeAction("Calculator");
    }

    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        // Refuses to start while any activity is already running, and shows a message instead.
        boolean busy = getApplication().getActivityManager().isActivityRunning();
        if (busy) {
            MessageDialogRequest.showMessageDialog(this.getApplication(), "Activity running");
            return;
        }
        int confirm = JOptionPane.YES_OPTION;
        // Answering No skips the save, but "Calculator" and "CalculateResult" are still executed.
        boolean isResultDirty = isDirty();
        if (isResultDirty) {
            confirm = MessageDialogRequest.showConfirmDialog(this.getApplication(), "Are you sure you want to calculate and save?", JOptionPane.YES_NO_OPTION);
        } else {
            getApplication().executeAction("Calculator");
            getApplication().executeAction("CalculateResult");
            return;
        }
        if (confirm == JOptionPane.YES_OPTION) {
            updateModel(calculatorModel);

        }
        getApplication().executeAction("Calculator");
        getApplication().executeAction("CalculateResult");

    }

    /**
     * Cancel executes "Calculator" and never saves the editor text.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {
        getApplication().executeAction("Calculator");
    }

    /**
     * Any model event marks the pane dirty, including the "resultCalculator" events fired while
     * loading or saving. updateView and updateModel then clear the flag again at their end.
     */
    private void calculatorModelPropertyChange(java.beans.PropertyChangeEvent evt) {
        makeDirty(true);
        if (evt.getPropertyName().equals("update")) {
            updateView(calculatorModel);
        }
    }

    @Override
    public void updateView(DataModel dataModel) {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        // Without this, setText would fire document removal and insertion events and mark the
        // freshly loaded text as dirty.
        codeEditor.getDocument().removeDocumentListener(docListener);
        calculatorModel.openData();
        // A null value leaves the editor's current text unchanged.
        if (calculatorModel.getResult_calculator() != null) {
            codeEditor.setText(calculatorModel.getResult_calculator());
        }
        codeEditor.getDocument().addDocumentListener(docListener);
        // Has to come after openData, because the "resultCalculator" event that openData can fire
        // has already set the dirty flag through calculatorModelPropertyChange.
        makeDirty(false);
    }

    @Override
    public void updateModel(DataModel dataModel) {
        // A clean pane writes nothing, so OK on an unchanged editor never touches the database.
        if (!isDirty()) {
            return;
        }
        calculatorModel.setResult_calculator(codeEditor.getText());
        calculatorModel.saveData();
        // Clears the dirty flag that setResult_calculator's event set just above. It is reached
        // only if saveData did not throw.
        makeDirty(false);
    }
    private CalculatorModel calculatorModel;
    private com.jidesoft.editor.CodeEditor codeEditor;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
}
