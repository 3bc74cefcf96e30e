/*
 * Chart annotation label whose String constructor wraps the text in html tags and makes the label
 * component opaque. setBackgroundColor fills that component with a color, or turns opacity off for
 * null.
 */
package com.obtetec;

import com.jidesoft.chart.annotation.AutoPositionedLabel;

import java.awt.Color;

public class ColoredTextLabel extends AutoPositionedLabel {

    public ColoredTextLabel() {
    }

    public ColoredTextLabel(String label) {
        super("<html>" + label + "</html>");
        getLabelComponent().setOpaque(true);
    }

    public void setBackgroundColor(Color color) {
        if (color == null) {
            getLabelComponent().setOpaque(false);
        } else {
            getLabelComponent().setBackground(color);
            getLabelComponent().setOpaque(true);
        }
    }
}
