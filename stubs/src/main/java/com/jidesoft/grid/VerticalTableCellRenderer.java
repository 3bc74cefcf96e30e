// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that writes its text turned a quarter turn, reading downwards when clockwise, else upwards.
 */
public class VerticalTableCellRenderer extends DefaultTableCellRenderer {
    private boolean _clockwise = true;

    public VerticalTableCellRenderer() {
    }

    public void setClockwise(boolean clockwise) {
        _clockwise = clockwise;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.height, size.width);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            String text = getText();
            if (text != null && text.length() > 0) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(getFont());
                g2.setColor(getForeground());
                FontMetrics fm = g2.getFontMetrics();
                if (_clockwise) {
                    g2.translate(getWidth(), 0);
                    g2.rotate(Math.PI / 2);
                } else {
                    g2.translate(0, getHeight());
                    g2.rotate(-Math.PI / 2);
                }
                // the turned box is getHeight() long and getWidth() across
                float x = Math.max(0, (getHeight() - fm.stringWidth(text)) / 2f);
                float y = (getWidth() + fm.getAscent() - fm.getDescent()) / 2f;
                g2.drawString(text, x, y);
            }
        } finally {
            g2.dispose();
        }
    }
}
