/*
 * Table cell editor that does not edit in place; it opens the clicked cell's chart in a separate
 * PredictionPlotJFrame. The chart comes from the column's ChartCellRenderer. One frame is kept per
 * editor, and the editor returns neither an editor component nor a value. The frame is built with
 * the application stored at first use, so setApplication must be called before the first edit.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.Chart;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PredictionPlotCellEditor extends AbstractCellEditor implements TableCellEditor
{

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int i, int j)
    {
        try
        {
            // The column's renderer must be a ChartCellRenderer; any other renderer throws
            // ClassCastException, which the catch below logs.
            ChartCellRenderer cellRenderer = (ChartCellRenderer)((jtable.getColumnModel().getColumn(j)).getCellRenderer());
            chart = cellRenderer.createChart(i, j, false);
            // With InteractiveChart.enabled set, an existing frame keeps its current chart and is
            // only shown again; otherwise every edit replaces the chart.
            if(!InteractiveChart.enabled || plotFrame == null)
            {
                if(plotFrame == null)
                {
                    plotFrame = new PredictionPlotJFrame(application);
                }
                plotFrame.setChart(chart);
            }
            plotFrame.setVisible(true);
        }
        catch(Throwable throwable)
        {
            // Failures are logged at SEVERE to the "ObteTec" logger and not passed on into Swing
            // event handling.
            logger.log(Level.SEVERE, "", throwable);
        }
        return null;
    }

    public Object getCellEditorValue()
    {
        return null;
    }

    public void setApplication(GUIApplication gapp)
    {
        this.application = gapp;
    }
    
    private Chart chart;
    private PredictionPlotJFrame plotFrame;
    private GUIApplication application;
    private static final Logger logger = Logger.getLogger("ObteTec");

}
