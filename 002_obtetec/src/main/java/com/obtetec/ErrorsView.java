/*
 * Displays the error document of the application's ErrorsModel in a scrolling text area. The text
 * area uses the model's own document, so text added through addLine appears without any copying.
 * The view also registers a listener on the model and passes on only events that model itself
 * fires.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DataViewPane;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the document of the ErrorsModel in a text area.
 */
public class ErrorsView extends DataViewPane {

    private static final Logger log = Logger.getLogger("ObteTec");
    private ErrorsModel errorsModel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

    public ErrorsView() {
        super();
    }

    /**
     * Sets up the graphical components of the view.
     */
    @Override
    protected void initializeComponents() {
        // All component setup runs from this framework hook, not from the constructor.
        initComponents();
    }

    private void initComponents() {
        // The cast assumes the data model the application gives this view is an ErrorsModel. Any
        // other type throws a ClassCastException.
        errorsModel1 = (ErrorsModel) getApplication().getDataModel(this);
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        FormListener formListener = new FormListener();
        errorsModel1.addPropertyChangeListener(formListener);

        setName("Form");
        setLayout(new BorderLayout());

        jScrollPane1.setName("jScrollPane1");
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1");
        // Sharing the document makes the text area show the model's text live. The 20 columns and
        // 5 rows only set its preferred size.
        jTextArea1.setDocument(errorsModel1.getDocument());
        jScrollPane1.setViewportView(jTextArea1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    private void errorsModel1PropertyChange(PropertyChangeEvent evt) {
    }

    private class FormListener implements java.beans.PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Matching the source by identity ignores events from any other object that fires to
            // this listener.
            if (evt.getSource() == errorsModel1) {
                errorsModel1PropertyChange(evt);
            }
        }
    }

}
