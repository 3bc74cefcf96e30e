/*
 * Paints the Synthetica header background for a NestedTableHeader as one band per header row, then
 * lets the basic nested header UI draw the cells over them. Any other JTableHeader gets a single
 * full-height background.
 */
package com.jidesoft.plaf.synthetica;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.plaf.basic.BasicNestedTableHeaderUI;

import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.TablePainter;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;

/**
 * The table header UI delegate for NestedTableHeader in synthetica
 */
public class SyntheticaNestedTableHeaderUI extends BasicNestedTableHeaderUI {
    /**
     * Creates a new ui delegate for the table header.
     *
     * @param b the component
     * @return the component ui
     */
    public static ComponentUI createUI(JComponent b) {
        return new SyntheticaNestedTableHeaderUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JTableHeader header = (JTableHeader) c;
        int height = c.getHeight();
        if (header instanceof NestedTableHeader) {
            int rowCount = ((NestedTableHeader) header).getRowCount();
            int y = 0;
            // Integer division: height 50 with 3 rows gives 16, so the bands start at 0, 16 and
            // 32, and the bottom 2 pixels get no band.
            int cellHeight = height / rowCount;
            for (int i = 0; i < rowCount; i++) {
                // Each band uses a plain SyntheticaState(0), so every row is drawn in the same
                // style.
                TablePainter.getInstance().paintTableHeaderBackground(header.getTable(), new SyntheticaState(0), g, 0, y,
                        c.getWidth(),
                        cellHeight);
                y += cellHeight;
            }
        }
        else {
            TablePainter.getInstance().paintTableHeaderBackground(header.getTable(), new SyntheticaState(0), g, 0, 0,
                    c.getWidth(),
                    c.getHeight());
        }
        super.paint(g, c);
    }

}
