package com.obtetec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Renders each cell of the plots table (a row per well, a column per well variable) as a 240 by
 * 240 thumbnail of every completed run's curve for that well and variable. The thumbnails are
 * drawn off the event thread by WellCurveProducer; the table is repainted as their frames arrive.
 * The same lists feed the WellPlotCache that builds the full chart of a clicked cell.
 */
public class PlotChartRenderer extends JComponent implements TableCellRenderer {

    private static final int IMAGE_LIMIT = 1000;

    private final WellPlotCache dataSource = new WellPlotCache();
    private ArrayList wellNames = new ArrayList();
    private ArrayList variableNames = new ArrayList();
    private ArrayList runNames = new ArrayList();
    private ArrayList wellIds = new ArrayList();
    private ArrayList variableIds = new ArrayList();
    private ArrayList runIds = new ArrayList();
    private ArrayList rftTimes = new ArrayList();
    private ArrayList rftIds = new ArrayList();
    /** The thumbnails by cell, least recently used first. */
    private final Map<String, Image> images = new LinkedHashMap<String, Image>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Image> eldest) {
            if (size() > IMAGE_LIMIT) {
                eldest.getValue().flush();
                return true;
            }
            return false;
        }
    };
    private Image image;
    /** The table last rendered: repainted when a thumbnail frame arrives. */
    private JTable chart;

    public PlotChartRenderer() {
        setPreferredSize(new Dimension(240, 240));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        this.chart = table;
        // The main table's columns are the variables, in the order WellPlotCellEditor reads them.
        int variable = column;
        String key = row + ":" + variable;
        image = images.get(key);
        if (image == null && row < wellNames.size() && variable >= 0 && variable < variableNames.size()) {
            WellCurveProducer producer = new WellCurveProducer((String) variableNames.get(variable),
                    (String) wellNames.get(row), (Integer) wellIds.get(row), (Integer) variableIds.get(variable),
                    (Double) rftTimes.get(variable), (Integer) rftIds.get(variable), runIds, runNames);
            image = Toolkit.getDefaultToolkit().createImage(producer);
            images.put(key, image);
        }
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }

    /**
     * A thumbnail frame arrived (on any thread): the table is repainted on the event thread.
     */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        if (chart != null && (infoflags & (FRAMEBITS | ALLBITS)) != 0) {
            SwingUtilities.invokeLater(new RepaintTask(this));
        }
        return (infoflags & (ALLBITS | ABORT | ERROR)) == 0;
    }

    /**
     * Starts afresh with the lists set: the thumbnails of earlier data are dropped.
     */
    public void render() {
        for (Image old : images.values()) {
            old.flush();
        }
        images.clear();
        image = null;
    }

    /**
     * The cache that reads the data of the full well plots.
     */
    public WellPlotCache getDataSource() {
        return dataSource;
    }

    /**
     * Builds the full chart of a cell (WellPlotCache.getOrCreatePlot).
     */
    public WellPlotCache getChartProvider() {
        return dataSource;
    }

    static JTable chartOf(PlotChartRenderer renderer) {
        return renderer.chart;
    }

    public void setWellNames(ArrayList wellNames) {
        this.wellNames = wellNames;
    }

    public void setVariableNames(ArrayList variableNames) {
        this.variableNames = variableNames;
    }

    public void setRunNames(ArrayList runNames) {
        this.runNames = runNames;
    }

    public void setWellIds(ArrayList wellIds) {
        this.wellIds = wellIds;
    }

    public void setVariableIds(ArrayList variableIds) {
        this.variableIds = variableIds;
    }

    public void setRunIds(ArrayList runIds) {
        this.runIds = runIds;
    }

    public void setRftTimes(ArrayList rftTimes) {
        this.rftTimes = rftTimes;
    }

    public void setRftIds(ArrayList rftIds) {
        this.rftIds = rftIds;
    }
}
