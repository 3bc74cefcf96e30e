// Stand-in for the JIDE combo box components (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Passes an ExComboBox's focus events to the listener it wraps.
 */
public class ExComboBoxFocusListener implements FocusListener {
    private final FocusListener _listener;

    public ExComboBoxFocusListener(ExComboBox comboBox, FocusListener listener) {
        _listener = listener;
    }

    public void focusGained(FocusEvent e) {
        _listener.focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        _listener.focusLost(e);
    }
}
