/*
 * Shows the message log in a scrolling text area that uses the MessagesModel's document directly,
 * so text the model appends appears without copying. The view fetches its model from the
 * application, listens for its "update" property changes, and on each one moves the caret to the
 * end and scrolls there. The model must exist when the framework calls initializeComponents.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DataViewPane;

import java.util.logging.Logger;

import javax.swing.text.BadLocationException;

public class MessagesView extends DataViewPane {
    private static final Logger log = Logger.getLogger("ObteTec");

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;

    private MessagesModel messagesModel1;//GEN-BEGIN:properties

    /**
     * Handles property changes only when they come from this view's own model.
     */
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == messagesModel1) {
                messagesModel1PropertyChange(evt);
            }
        }
    }

    protected void initializeComponents() {

        initComponents();
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        // The model is looked up for this view from the application; the listener and the document
        // below both depend on it.
        messagesModel1 = (MessagesModel) getApplication().getDataModel(this);
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        FormListener formListener = new FormListener();

        messagesModel1.addPropertyChangeListener(formListener);

        setName("Form");
        setLayout(new java.awt.BorderLayout());

        jScrollPane1.setName("jScrollPane1");

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1");
        // Sharing the model's document means insertions made by addLine show here at once; only
        // the scrolling waits for the update event.
        jTextArea1.setDocument(messagesModel1.getDocument());

        jScrollPane1.setViewportView(jTextArea1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void messagesModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        // Only the "update" property, fired by dataChanged, triggers scrolling.
        if (evt.getPropertyName().equals("update")) {
            updateView(messagesModel1);       
        }
    }

    /**
     * Synchronized on the view, so two updates can't move the caret at the same time.
     */
    public synchronized void updateView(final MessagesModel model)
    {
        int docLength = model.getDocument().getLength();

        try
        {
            // Places the caret after the last character; for a 120-character document the position
            // is 120.
            jTextArea1.setCaretPosition(docLength);
            // modelToView gives the screen rectangle for the end position; the null check skips
            // scrolling when the text area has no layout yet.
            if (SensitivityPlotJFrame.branchFlag || jTextArea1.modelToView(docLength)!=null)
                jTextArea1.scrollRectToVisible(jTextArea1.modelToView(docLength));
        } catch (BadLocationException e)
        {
            System.out.println(e);
        } catch (Throwable t)
        {
            System.out.println(t);
        } 
    }
    
    
}
