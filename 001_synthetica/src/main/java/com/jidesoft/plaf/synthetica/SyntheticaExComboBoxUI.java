/*
 * Makes a Synthetica combo box delegate that serves ExComboBox, swapping in ExComboBox's own
 * button, popup, renderer, editor and focus listener. installUI records the ExComboBox in
 * _comboBox before the inherited install runs, because that install calls the create methods below
 * and each of them reads _comboBox. getPopupPanel relies on the popup having been built by
 * createPopup.
 */
package com.jidesoft.plaf.synthetica;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.javasoft.plaf.synthetica.SyntheticaComboBoxUI;

import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The ComboBoxUI delegate for ExComboBox in Synthetica.
 */
public class SyntheticaExComboBoxUI extends SyntheticaComboBoxUI implements ExComboBoxUI {
    /**
     * Holds the component only when installUI received an ExComboBox; otherwise it stays null.
     */
    protected ExComboBox _comboBox;

    public static ComponentUI createUI(JComponent c) {
        return new SyntheticaExComboBoxUI();
    }

    public SyntheticaExComboBoxUI() {
        super();
    }

    @Override
    public void installUI(JComponent c) {
        if (c instanceof ExComboBox) {
            // Set before super.installUI, which calls createArrowButton, createPopup,
            // createRenderer and createEditor during installation.
            _comboBox = (ExComboBox) c;
        }
        super.installUI(c);

    }

    /**
     * As a special feature. ExComboBox allow button instead of just arrow.
     *
     * @return the button component painted on the combo box Arrow button area.
     */
    @Override
    protected JButton createArrowButton() {
        // A button from the ExComboBox is used only when it is a JButton; any other AbstractButton
        // falls through to the standard arrow.
        if (_comboBox != null) {
            AbstractButton button = _comboBox.createButtonComponent();
            if (button instanceof JButton) {
                return (JButton) button;
            }
        }

        // Component is not JButton. Delegate to super method.
        JButton button = super.createArrowButton();
        // Copies the arrow button's doNotCancelPopup client property onto the combo box, so both
        // carry the same value.
        comboBox.putClientProperty("doNotCancelPopup", button.getClientProperty("doNotCancelPopup"));
        return button;
    }

    @Override
    protected ComboPopup createPopup() {
        return new ExComboBoxPopup(_comboBox);
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new ExComboBoxRenderer(super.createRenderer(), _comboBox);
    }

    @Override
    protected ComboBoxEditor createEditor() {
        return new ExComboBoxEditor(super.createEditor(), _comboBox);
    }

    public PopupPanel getPopupPanel() {
        // The cast holds because createPopup always builds an ExComboBoxPopup.
        return ((ExComboBoxPopup) popup).getPopupPanel();
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        FocusListener[] focusListeners = editor.getFocusListeners();
        for (FocusListener l : focusListeners) {
            // Removes every editor focus listener whose class name contains BasicComboBoxUI. Focus
            // handling then comes from createFocusListener, which wraps the inherited listener.
            if (l.getClass().getName().indexOf("BasicComboBoxUI") != -1) {
                editor.removeFocusListener(l);
            }
        }
    }

    @Override
    protected FocusListener createFocusListener() {
        return new ExComboBoxFocusListener(_comboBox, super.createFocusListener());
    }
}
