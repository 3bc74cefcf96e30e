/*
 * Chart annotation label whose String constructor wraps text in html tags and makes the label
 * component opaque. setBackgroundColor fills that component with a color, or clears opacity for
 * null, while setLabel passes text on unwrapped.
 */
package com.obtetec;

import com.jidesoft.chart.annotation.AutoPositionedLabel;

import java.awt.Color;

public class ColoredLabel extends AutoPositionedLabel {

    public ColoredLabel() {
    }

    public ColoredLabel(String label) {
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
    
    @Override
    public void setLabel(String label) {
        super.setLabel(label);
    }
}
