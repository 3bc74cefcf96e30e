// Stand-in for the JIDE combo box components (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders an ExComboBox's value with the renderer it wraps.
 */
public class ExComboBoxRenderer implements ListCellRenderer {
    private final ListCellRenderer _renderer;

    public ExComboBoxRenderer(ListCellRenderer renderer, ExComboBox comboBox) {
        _renderer = renderer;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return _renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
