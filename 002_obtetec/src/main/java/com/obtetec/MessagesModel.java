/*
 * Keeps the application's message log in one styled text document that views can show directly.
 * addLine appends text to the end of the document, and dataChanged sends an "update" property
 * change to registered listeners so they can react, for example by scrolling to the new text.
 * Appending does not notify listeners itself, so callers call dataChanged after adding lines.
 */
package com.obtetec;

import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class MessagesModel extends BasicDataModel {
    private static final Logger log = Logger.getLogger("ObteTec");

    /**
     * Holds the listeners for dataChanged; views register through addPropertyChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Created once in the constructor and returned by getDocument, so every view that uses it
     * shows the same text.
     */
    private DefaultStyledDocument document;
    private int docLength;
    
    public MessagesModel() {
        super(false);
        docLength = 0;
        document = new DefaultStyledDocument();
    }

    public void newData() {
    }

    public void dataChanged() {

        // The old value false and the new value true are different, so PropertyChangeSupport
        // delivers this event on every call.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {

        this.propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {

        this.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Inserts at the current length, which is always the end, so lines appear in call order; the
     * message gets no newline added.
     */
    public void addLine(String message) {

        docLength = getDocument().getLength();

        try
        {                     
            getDocument().insertString(docLength,message,null);  
 
            docLength= getDocument().getLength();
        } catch (BadLocationException e)
        { 
            // Insertion errors are printed to standard output and the message is dropped.
            System.out.println(e);
        } catch (Throwable t)
        {
            System.out.println(t);
        }  

    }
    public DefaultStyledDocument getDocument() {
        return document;
    }

}
