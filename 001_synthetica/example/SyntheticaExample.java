/*
 * Builds one four-column table and paints several headers and a combo box into stacked horizontal
 * bands of a single 400 by 250 RGB image. Every header shares that table's column model, so each
 * one shows the same columns. The paint helper sizes each component to the full width and its band
 * height, then draws it through a graphics context translated to the band's top. After painting,
 * main writes the PNG, using synthetica.png when no argument is given. It then prints the nested
 * header's row count and the class of the combo box's first child.
 */
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.grid.GroupTableHeader;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.plaf.synthetica.*;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Installs each Synthetica header UI and delegate on its header, and the ExComboBox UI on a combo box, and paints them
 * one below the other into the PNG file named by the first argument.
 */
public class SyntheticaExample {
    public static void main(String[] args) throws Exception {
        // The look and feel is set before any component is created, so the components made below
        // start with its defaults.
        UIManager.setLookAndFeel(new SyntheticaLookAndFeel());
        // The empty data array gives a table with no rows; only its column model is used here.
        JTable table = new JTable(new Object[][] {}, new Object[] { "Run", "Oil", "Water", "Gas" });
        // Bands start at y 0, 30, 60, 115 and 195 with heights 25, 25, 50, 75 and 25, leaving
        // 5-pixel gaps; pixels that nothing paints keep the image's initial black.
        BufferedImage image = new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        JTableHeader sortable = new JTableHeader(table.getColumnModel());
        sortable.setUI(new SyntheticaSortableTableHeaderUI());
        paint(g, sortable, 0, 25);

        JTableHeader autoFilter = new JTableHeader(table.getColumnModel());
        SyntheticaAutoFilterTableHeaderUI autoFilterUI = new SyntheticaAutoFilterTableHeaderUI();
        autoFilter.setUI(autoFilterUI);
        // The delegate goes on the UI instance after setUI, and gets the header it paints and its
        // own renderer pane.
        autoFilterUI.setDelegate(new SyntheticaAutoFilterTableHeaderUIDelegate(autoFilter, new CellRendererPane()));
        paint(g, autoFilter, 30, 25);

        GroupTableHeader group = new GroupTableHeader(table);
        // Group rows are switched on, so this header has a group row above the column row; the
        // 50-pixel band gives each row 25 pixels.
        group.setGroupHeaderEnabled(true);
        SyntheticaGroupTableHeaderUI groupUI = new SyntheticaGroupTableHeaderUI();
        group.setUI(groupUI);
        groupUI.setDelegate(new SyntheticaGroupTableHeaderUIDelegate(group, new CellRendererPane()));
        paint(g, group, 60, 50);

        NestedTableHeader nested = new NestedTableHeader(table.getColumnModel());
        // Rates holds Liquids (Oil and Water) and Gas, so the header has three rows: Rates,
        // Liquids, then the columns. Run belongs to no group. The 75-pixel band gives each row 25
        // pixels.
        TableColumnGroup rates = new TableColumnGroup("Rates");
        TableColumnGroup liquids = new TableColumnGroup("Liquids");
        liquids.add(table.getColumnModel().getColumn(1));
        liquids.add(table.getColumnModel().getColumn(2));
        rates.add(liquids);
        rates.add(table.getColumnModel().getColumn(3));
        nested.addColumnGroup(rates);
        SyntheticaNestedTableHeaderUI nestedUI = new SyntheticaNestedTableHeaderUI();
        nested.setUI(nestedUI);
        nestedUI.setDelegate(new SyntheticaNestedTableHeaderUIDelegate(nested, new CellRendererPane()));
        paint(g, nested, 115, 75);

        ExComboBox comboBox = new ExComboBox();
        comboBox.addItem("Scoping runs");
        comboBox.setUI(new SyntheticaExComboBoxUI());
        paint(g, comboBox, 195, 25);
        g.dispose();
        ImageIO.write(image, "png", new File(args.length > 0 ? args[0] : "synthetica.png"));
        System.out.println("nested header rows: " + nested.getRowCount() + ", combo box arrow: "
                + comboBox.getComponent(0).getClass().getSimpleName());
    }

    /**
     * Width is fixed at 400 to match the image, and height is the band's.
     */
    private static void paint(Graphics g, JComponent component, int y, int height) {
        // The bounds stay at the origin because the band offset comes from g.create; the child
        // context both moves the origin to y and clips to the band.
        component.setBounds(0, 0, 400, height);
        // The component is never shown in a window, so its children, such as the combo box's
        // button, are laid out here before painting.
        component.doLayout();
        Graphics cg = g.create(0, y, 400, height);
        component.paint(cg);
        cg.dispose();
    }
}
