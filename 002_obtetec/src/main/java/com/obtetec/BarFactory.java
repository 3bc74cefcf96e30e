package com.obtetec;

import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.JideColorSplitButton;
import com.jidesoft.combobox.ListComboBox;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Builds the command bars and controls of the plot windows' tool bars.
 */
class BarFactory {

    private static final String[] FONT_SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36"};

    /** "Days" and "Years" plot the time as numbers; the others are SimpleDateFormat patterns. */
    private static final String[] TIME_FORMATS = {"Days", "Years", "dd/MM/yyyy", "MM/yyyy", "yyyy"};

    private BarFactory() {
    }

    /**
     * The bar of title controls acting on every chart of the list.
     */
    static CommandBar createTitleBar(String key, int side, int index, ArrayList charts) {
        return new TitleFormattingToolBar(key, charts);
    }

    /**
     * The bar of label controls for the "X" or "Y" axis of every chart of the list.
     */
    static CommandBar createAxisBar(String axis, int side, int index, ArrayList charts) {
        return new FormattingToolBar(axis, charts);
    }

    static CommandBar createBar(String key, int side, int index) {
        return new CommandBar(key);
    }

    /**
     * A toggle button, so that the buttons of one ButtonGroup choose one mode.
     */
    static AbstractButton createButton(String text) {
        return new JToggleButton(text);
    }

    static AbstractButton createToggleButton(Icon icon) {
        return new JToggleButton(icon);
    }

    static JideColorSplitButton createColorSplitButton(Icon icon) {
        return new JideColorSplitButton(icon);
    }

    static JideColorSplitButton createColorButton(Icon icon) {
        return new JideColorSplitButton(icon);
    }

    static ListComboBox createFontNameComboBox() {
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        ListComboBox comboBox = new ListComboBox(names);
        comboBox.setSelectedItem("Dialog");
        return comboBox;
    }

    /**
     * Sizes are integer strings; 12 is the tool bars' starting size.
     */
    static ListComboBox createFontSizeComboBox() {
        ListComboBox comboBox = new ListComboBox(FONT_SIZES);
        comboBox.setSelectedItem("12");
        return comboBox;
    }

    static ListComboBox createTimeFormatComboBox() {
        return new ListComboBox(TIME_FORMATS);
    }

    static JCheckBox createCheckBox(String text) {
        return new JCheckBox(text);
    }

    static Component createAxisLabel(String text, Icon icon) {
        return new JLabel(text, icon, SwingConstants.LEADING);
    }

    static Component createNamedButton(String text, Icon icon) {
        return new JLabel(text, icon, SwingConstants.LEADING);
    }

    /**
     * A zoom slider centred on 0: the windows stretch their axis range by exp(-value / 50).
     */
    static JSlider createSlider() {
        return new JSlider(-100, 100, 0);
    }

    static JSlider createZoomSlider() {
        return createSlider();
    }
}
