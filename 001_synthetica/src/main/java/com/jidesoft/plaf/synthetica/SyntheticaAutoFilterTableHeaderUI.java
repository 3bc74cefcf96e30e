package com.jidesoft.plaf.synthetica;

import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUI;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthStyle;
import javax.swing.table.JTableHeader;

/**
 * The table header UI delegate for AutoFilterTableHeader in synthetica
 */
public class SyntheticaAutoFilterTableHeaderUI extends BasicAutoFilterTableHeaderUI {
    /**
     * Creates a new ui delegate for the table header.
     *
     * @param b the component
     * @return the component ui
     */
    public static ComponentUI createUI(JComponent b) {
        return new SyntheticaAutoFilterTableHeaderUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JTableHeader header = (JTableHeader) c;
        final SynthStyle style = SyntheticaLookAndFeel.getStyleFactory().getStyle(header, Region.TABLE_HEADER);
        SynthContext ctx = new SynthContext(c,  Region.TABLE_HEADER, style, 0);

        // The whole header is filled with the table header background first, and super.paint then
        // draws the cells on top. Swapping the two calls would hide the cells under the
        // background.
        style.getPainter(ctx).paintTableHeaderBackground(ctx,
                g,
                0, 0,
                c.getWidth(),
                c.getHeight());
        super.paint(g, c);
    }
}
