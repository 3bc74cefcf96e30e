// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart.annotation;

import javax.swing.JLabel;

/**
 * A label the chart places itself (above the plot for a title, beside an axis for an axis label).
 */
public class AutoPositionedLabel extends AbstractLabel {
    public AutoPositionedLabel() {
    }

    public AutoPositionedLabel(String label) {
        setLabel(label);
    }

    public JLabel getLabelComponent() {
        return _labelComponent;
    }

    public String getLabel() {
        return _labelComponent.getText();
    }

    public void setLabel(String label) {
        _labelComponent.setText(label);
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
