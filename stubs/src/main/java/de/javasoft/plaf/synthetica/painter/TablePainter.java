// Stand-in for the Synthetica look and feel (de.javasoft.plaf.synthetica.painter), which no registry serves: a plain renderer.
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTable;

/**
 * Paints table parts: a header band is filled and closed by a line along its bottom edge.
 */
public class TablePainter {
    public static final Color HEADER_BACKGROUND = new Color(0xE4E8EE);
    public static final Color HEADER_EDGE = new Color(0x8E99A8);
    private static final TablePainter INSTANCE = new TablePainter();

    public static TablePainter getInstance() {
        return INSTANCE;
    }

    public void paintTableHeaderBackground(JTable table, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
        g.setColor(HEADER_BACKGROUND);
        g.fillRect(x, y, w, h);
        g.setColor(HEADER_EDGE);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
    }
}
