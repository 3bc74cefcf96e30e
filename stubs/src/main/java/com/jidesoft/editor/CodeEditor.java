// Stand-in for the JIDE code editor (com.jidesoft.editor), which no registry serves: called members only.
package com.jidesoft.editor;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A scrolling plain-text area for code.
 */
public class CodeEditor extends JScrollPane {
    private final JTextArea _textArea = new JTextArea();

    public CodeEditor() {
        _textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        setViewportView(_textArea);
    }

    public JTextArea getTextArea() {
        return _textArea;
    }

    public Document getDocument() {
        return _textArea.getDocument();
    }

    public String getText() {
        return _textArea.getText();
    }

    public void setText(String text) {
        _textArea.setText(text);
    }
}
