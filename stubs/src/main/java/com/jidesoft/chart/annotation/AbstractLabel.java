// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.annotation;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * A chart label (title or axis label), shown through a JLabel.
 */
public abstract class AbstractLabel {
    protected final JLabel _labelComponent = new JLabel();

    protected AbstractLabel() {
        _labelComponent.setHorizontalAlignment(JLabel.CENTER);
    }

    public Font getFont() {
        return _labelComponent.getFont();
    }

    public void setFont(Font font) {
        _labelComponent.setFont(font);
    }

    public void setColor(Color color) {
        _labelComponent.setForeground(color);
    }
}
