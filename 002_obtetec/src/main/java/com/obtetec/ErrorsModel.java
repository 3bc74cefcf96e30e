/*
 * Gathers error text in one styled document that a view can display directly. addLine appends text
 * at the end of that document. dataChanged tells listeners registered here by firing an "update"
 * property change.
 */
package com.obtetec;

import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class ErrorsModel extends BasicDataModel {
    private static final Logger log = Logger.getLogger("ObteTec");
    /**
     * Listeners added through addPropertyChangeListener are kept here and receive the "update"
     * event from dataChanged.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private DefaultStyledDocument document;
    private int docLength = 0;

    /** Creates a new instance of ErrorsModel */
    public ErrorsModel() {

        super(false);
        document = new DefaultStyledDocument();

    }

    public void newData() {
    }

    public void dataChanged() {
        // The old value false and the new value true always differ, so the event always reaches
        // listeners.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addLine(String text) {
        // The offset is read from the current length on each call, so text always lands at the
        // end. No line break is added, so callers must include their own. For example, a
        // 10-character document given "err\n" ends up 14 long.
        docLength = getDocument().getLength();
        try {
            getDocument().insertString(docLength, text, null);
            docLength = getDocument().getLength();
        } catch (BadLocationException exception) {
            System.out.println(exception);
        } catch (Throwable ex) {
            System.out.println(ex);
        }
    }

    /**
     * @return the document
     */
    public DefaultStyledDocument getDocument() {
        return document;
    }
}
