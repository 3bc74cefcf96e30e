/*
 * Builds a command bar of formatting controls for one chart axis: font size and name, bold,
 * italic, fill and font colour, and a grid toggle, all reporting their action or item events to
 * one AxisLabelListener created with this bar. The caption doubles as the axis name. The static
 * accessors take the bar as an argument and expose its widgets, stored list, axis name and font
 * size to other package code. After construction, the stored size changes only through
 * setFontSize.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.JideColorSplitButton;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.JideLabel;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

public class FormattingToolBar extends CommandBar {

    private AbstractButton boldButton;

    private AbstractButton italicButton;

    private ListComboBox fontSizeComboBox;

    private JideColorSplitButton fontColorButton;

    private JideColorSplitButton fillColorButton;

    private ListComboBox fontNameComboBox;

    private JCheckBox gridCheckBox;

    /**
     * Kept as the caller's list reference and handed back only through getItems.
     */
    private ArrayList items;

    private String axisName;

    /**
     * Stored size that starts at 12; nothing here keeps it in step with the font size combo box
     * selection.
     */
    private int fontSize = 12;

    public FormattingToolBar(String caption, ArrayList items) {
        super(caption);
        // When InteractiveChart.enabled is set, each construction flips the shared
        // ObteTecPersistentManager.evtstate. Building two bars leaves it unchanged.
        final boolean DEBUG = InteractiveChart.enabled;

        this.axisName = caption;
        this.items = items;
        // A single listener instance, registered on all seven controls below, receives every
        // formatting event from this bar.
        final AxisLabelListener al = new AxisLabelListener(this);

        // The label reads the caption plus " Axis", e.g. caption "X" gives "X Axis".
        add(BarFactory.createAxisLabel(caption + " Axis", IconLoader.loadIcon("office2003/formatting/style-formatting.gif")));
        add(new JideLabel("Font "));
        this.fontSizeComboBox = BarFactory.createFontSizeComboBox();
        add(this.fontSizeComboBox);
        this.fontNameComboBox = BarFactory.createFontNameComboBox();
        add(this.fontNameComboBox);

        addSeparator();
        this.boldButton = BarFactory.createToggleButton(IconLoader.loadIcon("office2003/formatting/bold.gif"));
        this.italicButton = BarFactory.createToggleButton(IconLoader.loadIcon("office2003/formatting/italic.gif"));
        add(this.boldButton);
        add(this.italicButton);
        addSeparator();
        this.fillColorButton = BarFactory.createColorSplitButton(IconLoader.loadIcon("office2003/drawing/fill-color.gif"));
        add(this.fillColorButton);

        this.fontColorButton = BarFactory.createColorSplitButton(IconLoader.loadIcon("office2003/formatting/font-color.gif"));
        add(this.fontColorButton);
        addSeparator();

        this.gridCheckBox = BarFactory.createCheckBox("Grid");
        add(this.gridCheckBox);
        addSeparator();

        // Listeners are attached only after every control is built and added, so events raised
        // while the controls are being created do not reach the listener.
        this.boldButton.addActionListener(al);
        this.italicButton.addActionListener(al);
        this.fontSizeComboBox.addItemListener(al);
        this.fontColorButton.addActionListener(al);
        this.fillColorButton.addActionListener(al);
        this.fontNameComboBox.addItemListener(al);
        this.gridCheckBox.addActionListener(al);
        if (DEBUG) {
            ObteTecPersistentManager.evtstate = !ObteTecPersistentManager.evtstate;
        }

    }

    static ArrayList getItems(FormattingToolBar ftb) {
        return ftb.items;
    }

    static String getAxisName(FormattingToolBar ftb) {
        return ftb.axisName;
    }

    static AbstractButton getBoldButton(FormattingToolBar ftb) {
        return ftb.boldButton;
    }

    static AbstractButton getItalicButton(FormattingToolBar ftb) {
        return ftb.italicButton;
    }

    static JideColorSplitButton getFontColorButton(FormattingToolBar ftb) {
        return ftb.fontColorButton;
    }

    static JideColorSplitButton getFillColorButton(FormattingToolBar ftb) {
        return ftb.fillColorButton;
    }

    static JCheckBox getGridCheckBox(FormattingToolBar ftb) {
        return ftb.gridCheckBox;
    }

    static ListComboBox getFontSizeComboBox(FormattingToolBar ftb) {
        return ftb.fontSizeComboBox;
    }

    static int getFontSize(FormattingToolBar ftb) {
        return ftb.fontSize;
    }

    static ListComboBox getFontNameComboBox(FormattingToolBar ftb) {
        return ftb.fontNameComboBox;
    }

    /**
     * Returns the stored value so a caller can set and use it in one expression.
     */
    static int setFontSize(FormattingToolBar ftb, int val) {
        ftb.fontSize = val;
        return val;
    }
}
