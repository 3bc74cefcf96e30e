/*
 * Table cell editor that opens the clicked cell's well plot in a separate WellPlotJFrame rather
 * than editing in place. The plot comes from getOrCreatePlot on the chart provider of the column's
 * PlotChartRenderer. The frame is shown only when that plot exists and holds at least one model.
 * One frame is kept per editor, created on first use with the application given to setApplication,
 * so that setter must run first. The editor never returns a component or a value.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WellPlotCellEditor extends AbstractCellEditor implements TableCellEditor
{

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int i, int j)
    {
        PlotChartRenderer cellRenderer;
        // The table is stored before the try, so it is kept even if the renderer lookup below
        // fails.
        table = jtable;

        try
        {
            cellRenderer = (PlotChartRenderer)((jtable.getColumnModel().getColumn(j)).getCellRenderer());
            this.model = cellRenderer.getChartProvider().getOrCreatePlot(i, j, false);
            if(this.model != null)
            {
                // A null plot, or one whose modelCount is zero, opens nothing and leaves any
                // earlier frame and chart untouched.
                if(this.model.modelCount() > 0)
                {
                    // With InteractiveChart.enabled set, an existing frame keeps the chart it
                    // already has and is only shown again.
                    if(!InteractiveChart.enabled || plotFrame == null)
                    {
                        if(plotFrame == null)
                        {
                            plotFrame = new WellPlotJFrame(application);
                        }
                        plotFrame.setChart(model);
                    }
                    plotFrame.setVisible(true);                    
                }
            }
        }
        catch(Throwable throwable)
        {
            // Any failure, including a failed cast, is logged at SEVERE to the "ObteTec" logger
            // and not passed on into Swing.
            logger.log(Level.SEVERE, "", throwable);
        }
        return null;
    }

    public Object getCellEditorValue()
    {
        return null;
    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller show through;
     * the same applies to setYValues and setLabels.
     */
    public void setXValues(ArrayList _xValues)
    {
        xValues = _xValues;
    }

    public void setYValues(ArrayList _yValues)
    {
        yValues = _yValues;
    }

    public void setApplication(GUIApplication gapp)
    {
        this.application = gapp;
    }
    
    public void setLabels(ArrayList _labels)
    {
        labels = _labels;
    }    
    private int width;
    private int height;
    private Dimension size;
    private InteractiveChart model;
    private int index;
    private ArrayList xValues;
    private ArrayList yValues;
    private ArrayList labels;
    private JTable table;
    private WellPlotJFrame plotFrame;
    private ChartPoint selectedPoint;
    private DefaultChartModel chartModel;
    private ChartStyle style;
    private ChartStyle highlightStyle;
    private GUIApplication application;
    private static final Logger logger = Logger.getLogger("ObteTec");

    /**
     * The constructor builds a 240 by 240 Dimension from width and height and starts the
     * selection, chart model and styles as null.
     */
    public WellPlotCellEditor()
    {
            width = 240;
            height = 240;
            size = new Dimension(width, height);
            index = 0;
            selectedPoint = null;
            chartModel = null;
            style = null;
            highlightStyle = null;
    }

}
