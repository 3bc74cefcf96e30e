// Stand-in for the JIDE combo box components (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * Edits an ExComboBox's value with the editor it wraps.
 */
public class ExComboBoxEditor implements ComboBoxEditor {
    private final ComboBoxEditor _editor;

    public ExComboBoxEditor(ComboBoxEditor editor, ExComboBox comboBox) {
        _editor = editor;
    }

    public Component getEditorComponent() {
        return _editor.getEditorComponent();
    }

    public void setItem(Object anObject) {
        _editor.setItem(anObject);
    }

    public Object getItem() {
        return _editor.getItem();
    }

    public void selectAll() {
        _editor.selectAll();
    }

    public void addActionListener(ActionListener l) {
        _editor.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        _editor.removeActionListener(l);
    }
}
