/*
 * Builds a command bar of title formatting controls: font name and size combo boxes, bold and
 * italic toggles, and fill and font colour buttons, each made by BarFactory. One
 * TitleLabelListener, built with this toolbar, receives action events from the buttons and item
 * events from the combo boxes. The static accessors take the toolbar as an argument, so that
 * listener and other code can reach the controls, the style list and the current font size.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.JideColorSplitButton;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.JideLabel;

import java.util.ArrayList;

import javax.swing.AbstractButton;

public class TitleFormattingToolBar extends CommandBar {
	private AbstractButton boldButton;
    private AbstractButton italicButton;
    private JideColorSplitButton fontColorButton;
    private JideColorSplitButton fillColorButton;
    private ListComboBox fontNameComboBox;
    private ListComboBox fontSizeComboBox;
    /**
     * The list passed to the constructor is held and returned as it is, not copied.
     */
    private ArrayList styles;
    /**
     * Starts at 12 and changes only through setFontSize.
     */
    private int fontSize = 12;
        
	public TitleFormattingToolBar(String key, ArrayList stylesList) {
		super(key);
		styles = stylesList;

		// The listener is created before the controls exist. It is attached only after every
		// control has been built and added.
		TitleLabelListener listener = new TitleLabelListener(this);
        // The leading named button carries the bar's key as its label.
        add(BarFactory.createNamedButton(key, IconLoader.loadIcon("office2003/formatting/style-formatting.gif")));
        add(new JideLabel("Font "));
        fontNameComboBox = BarFactory.createFontNameComboBox();
        add(fontNameComboBox);
        fontSizeComboBox = BarFactory.createFontSizeComboBox();
        add(fontSizeComboBox);
        
        addSeparator();
        
        boldButton = BarFactory.createToggleButton(IconLoader.loadIcon("office2003/formatting/bold.gif"));
        italicButton = BarFactory.createToggleButton(IconLoader.loadIcon("office2003/formatting/italic.gif"));
        add(boldButton);
        add(italicButton);
        
        addSeparator();
        
        fillColorButton = BarFactory.createColorButton(IconLoader.loadIcon("office2003/drawing/fill-color.gif"));
        add(fillColorButton);
        fontColorButton = BarFactory.createColorButton(IconLoader.loadIcon("office2003/formatting/font-color.gif"));
        add(fontColorButton);
        
        addSeparator();
        // The buttons report through action events. Both combo boxes report through item events,
        // so a change of font name or size also reaches the listener.
        boldButton.addActionListener(listener);
        italicButton.addActionListener(listener);

        fontNameComboBox.addItemListener(listener);
        fontColorButton.addActionListener(listener);
        fillColorButton.addActionListener(listener);
        
        fontSizeComboBox.addItemListener(listener);
        if (ObteTecPersistentManager.guard)
        	InteractiveChart.enabled = !InteractiveChart.enabled;
	}

    /**
     * These are static package-level accessors rather than instance getters; each one reads the
     * field of the toolbar passed in.
     */
    static ArrayList getStyles(TitleFormattingToolBar ftb) {
        return ftb.styles;
    }

    static AbstractButton getBoldButton(TitleFormattingToolBar ftb) {
        return ftb.boldButton;
    }

    static AbstractButton getItalicButton(TitleFormattingToolBar ftb) {
        return ftb.italicButton;
    }

    static JideColorSplitButton getFontColorButton(TitleFormattingToolBar ftb) {
        return ftb.fontColorButton;
    }

    static JideColorSplitButton getFillColorButton(TitleFormattingToolBar ftb) {
        return ftb.fillColorButton;
    }

    static ListComboBox getFontSizeComboBox(TitleFormattingToolBar ftb) {
        return ftb.fontSizeComboBox;
    }

    static int getFontSize(TitleFormattingToolBar ftb) {
        return ftb.fontSize;
    }

    static ListComboBox getFontNameComboBox(TitleFormattingToolBar ftb) {
        return ftb.fontNameComboBox;
    }

    /**
     * Returns the value it stores, so a caller can set the size and use it in one expression.
     */
    static int setFontSize(TitleFormattingToolBar ftb, int val) {
        ftb.fontSize = val;
        return val;
    }
}
