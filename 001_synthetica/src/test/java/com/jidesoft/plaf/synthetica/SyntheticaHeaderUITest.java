/*
 * Paints header UIs off screen at 100 by 60 pixels and checks the result in two ways. The first
 * samples the pixel at x=50 for the header edge colour, which tells where each header row ends.
 * The second uses a renderer that logs the value, flags and vertical bounds of every cell a
 * delegate paints. The paint helper installs the UI, sizes the header and installs a fresh
 * recording renderer unless one is already there, so a test can keep its own renderer and read its
 * log afterwards. A last test checks which button the combo box UI installs.
 */
package com.jidesoft.plaf.synthetica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.grid.GroupTableHeader;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;

import de.javasoft.plaf.synthetica.painter.TablePainter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class SyntheticaHeaderUITest {
    /** Records, for each cell painted, its value, flags and the bounds it was painted in. */
    static class RecordingRenderer extends JLabel implements TableCellRenderer {
        /**
         * One entry per painted cell, in paint order; tests clear it before reusing the same
         * renderer on another header.
         */
        final List<String> cells = new ArrayList<String>();
        /**
         * The description from the latest getTableCellRendererComponent call, held until paint,
         * when the cell's bounds are known.
         */
        private String pending;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            pending = value + " selected=" + isSelected + " focus=" + hasFocus;
            return this;
        }

        @Override
        public void paint(Graphics g) {
            // The bounds read here are the ones the renderer pane set on the label for this cell
            // just before painting it.
            cells.add(pending + " y=" + getY() + " h=" + getHeight());
        }
    }

    private static BufferedImage paint(javax.swing.table.JTableHeader header, javax.swing.plaf.basic.BasicTableHeaderUI ui) {
        header.setUI(ui);
        header.setSize(100, 60);
        // A RecordingRenderer the test installed itself is kept, so its log can be read once
        // painting is done.
        if (!(header.getDefaultRenderer() instanceof RecordingRenderer)) {
            header.setDefaultRenderer(new RecordingRenderer());
        }
        BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // The UI's paint is called directly, so no window or repaint cycle is involved.
        ui.paint(g, header);
        g.dispose();
        return image;
    }

    private static boolean isEdge(BufferedImage image, int y) {
        // x=50 is the middle of the 100-pixel width, away from any vertical cell border at the
        // sides.
        return image.getRGB(50, y) == TablePainter.HEADER_EDGE.getRGB();
    }

    @Test
    public void groupAndNestedHeadersPaintOneBandPerHeaderRow() {
        GroupTableHeader group = new GroupTableHeader(new JTable(0, 0));
        group.setGroupHeaderEnabled(true);
        // With group rows on, the 60 pixels split into two rows of 30, so the edge colour is
        // expected on the last pixel of each row: 29 and 59.
        BufferedImage image = paint(group, (SyntheticaGroupTableHeaderUI) SyntheticaGroupTableHeaderUI.createUI(group));
        assertTrue(isEdge(image, 29));
        assertTrue(isEdge(image, 59));

        NestedTableHeader nested = new NestedTableHeader(new DefaultTableColumnModel());
        TableColumnGroup outer = new TableColumnGroup("outer");
        outer.add(new TableColumnGroup("inner"));
        nested.addColumnGroup(outer);
        // outer holding inner gives two group rows plus the column row, three rows of 20. Edges
        // are therefore at 19, 39 and 59, and there is no edge at 29, which falls mid-row.
        image = paint(nested, (SyntheticaNestedTableHeaderUI) SyntheticaNestedTableHeaderUI.createUI(nested));
        assertTrue(isEdge(image, 19));
        assertTrue(isEdge(image, 39));
        assertTrue(isEdge(image, 59));
        assertFalse(isEdge(image, 29));
    }

    @Test
    public void delegatesDropSelectionAndFocusAndMoveColumnsToTheBottomRow() {
        RecordingRenderer renderer = new RecordingRenderer();
        GroupTableHeader group = new GroupTableHeader(new JTable(0, 0));
        group.setDefaultRenderer(renderer);
        // The cell is passed as selected and focused, yet the log shows both flags false, painted
        // exactly in the given 10 by 10 rectangle.
        new SyntheticaGroupTableHeaderUIDelegate(group, new CellRendererPane())
                .paintGroupCell(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), new Rectangle(0, 0, 10, 10), 0, "g", true, true);
        assertEquals("g selected=false focus=false y=0 h=10", renderer.cells.get(0));
        assertFalse(new SyntheticaAutoFilterTableHeaderUIDelegate(group, new CellRendererPane()).hasFocus(0));

        DefaultTableColumnModel columns = new DefaultTableColumnModel();
        TableColumn column = new TableColumn(0, 100);
        column.setHeaderValue("a");
        columns.addColumn(column);
        NestedTableHeader nested = new NestedTableHeader(columns);
        // Column a is in no group and is logged first, painted in the bottom row (y=30, h=30). The
        // empty group's cell follows in the top row with an empty value.
        nested.addColumnGroup(new TableColumnGroup("empty"));
        nested.setDefaultRenderer(renderer);
        renderer.cells.clear();
        SyntheticaNestedTableHeaderUI ui = (SyntheticaNestedTableHeaderUI) SyntheticaNestedTableHeaderUI.createUI(nested);
        ui.setDelegate(new SyntheticaNestedTableHeaderUIDelegate(nested, new CellRendererPane()));
        paint(nested, ui);
        assertEquals("[a selected=false focus=false y=30 h=30, "
                + " selected=false focus=false y=0 h=30]", renderer.cells.toString());

        // The same one-column model in a group header logs the group cell first: a null value in
        // the top row, followed by column a in the bottom row.
        group = new GroupTableHeader(new JTable(null, columns));
        group.setGroupHeaderEnabled(true);
        group.setDefaultRenderer(renderer);
        renderer.cells.clear();
        SyntheticaGroupTableHeaderUI groupUI = new SyntheticaGroupTableHeaderUI();
        groupUI.setDelegate(new SyntheticaGroupTableHeaderUIDelegate(group, new CellRendererPane()));
        paint(group, groupUI);
        assertEquals("[null selected=false focus=false y=0 h=30, a selected=false focus=false y=30 h=30]", renderer.cells.toString());
    }

    @Test
    public void comboBoxUsesTheComboBoxButtonOnlyWhenItIsAJButton() {
        // The one-element array lets the anonymous subclass return whichever button the test
        // stores there, so the second setUI sees a different button.
        final AbstractButton[] button = { new JButton() };
        ExComboBox comboBox = new ExComboBox() {
            @Override
            public AbstractButton createButtonComponent() {
                return button[0];
            }
        };
        comboBox.setUI(new SyntheticaExComboBoxUI());
        assertSame(button[0], comboBox.getComponent(0));

        button[0] = new JToggleButton();
        comboBox.setUI(new SyntheticaExComboBoxUI());
        // With a JToggleButton from createButtonComponent, the UI installs a BasicArrowButton
        // instead.
        assertTrue(comboBox.getComponent(0) instanceof BasicArrowButton);
    }
}
