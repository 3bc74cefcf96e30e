/*
 * Paints the Synthetica table header background for a GroupTableHeader, then lets the basic group
 * header UI paint the cells on top. When group headers are enabled, the background is split into
 * two bands at the actual header's y, the group rows above and the column header below, so each
 * band gets its own header look.
 */
package com.jidesoft.plaf.synthetica;

import com.jidesoft.grid.GroupTableHeader;
import com.jidesoft.plaf.basic.BasicGroupTableHeaderUI;

import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.TablePainter;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;

/**
 * The table header UI delegate for GroupTableHeader
 */
public class SyntheticaGroupTableHeaderUI extends BasicGroupTableHeaderUI {

    /**
     * Creates a new ui delegate for the table header.
     *
     * @param b the component
     * @return the component ui
     */
    public static ComponentUI createUI(JComponent b) {
        return new SyntheticaGroupTableHeaderUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JTableHeader header = (JTableHeader) c;
        // Example: header height 60, getActualHeaderY 40, getActualHeaderHeight 20 gives one band
        // from 0 to 40 and a second from 40 to 60.
        if (header instanceof GroupTableHeader && ((GroupTableHeader) header).isGroupHeaderEnabled()) {
            TablePainter.getInstance().paintTableHeaderBackground(header.getTable(), new SyntheticaState(0), g, 0, 0,
                    c.getWidth(),
                    ((GroupTableHeader) header).getActualHeaderY());
            TablePainter.getInstance().paintTableHeaderBackground(header.getTable(), new SyntheticaState(0), g, 0,
                    ((GroupTableHeader) header).getActualHeaderY(),
                    c.getWidth(),
                    ((GroupTableHeader) header).getActualHeaderHeight());
        }
        else {
            // Without grouping, one background fills the whole header.
            TablePainter.getInstance().paintTableHeaderBackground(header.getTable(), new SyntheticaState(0), g, 0, 0,
                    c.getWidth(),
                    c.getHeight());
        }
        // Runs last so the cells are drawn over the background.
        super.paint(g, c);
    }
}
