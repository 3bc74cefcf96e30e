/*
 * Builds the interactive charts for a grid of well plots, keyed by row and column, and keeps the
 * most recently used ones so they are not rebuilt. getOrCreatePlot reads per-row and per-column
 * details from lists that the setters must fill first, then runs two database work steps that load
 * the chart's data, adds estimator points through addPointsToPlot, sets up the axes and fits the
 * ranges. A non-null source id for a column makes a depth plot with value on the X axis and a
 * flipped Y axis; a null one makes a time plot with days on the X axis. The constructor also fills
 * two grids of numbers with a ramp and with random noise.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorPointCriteria;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.render.SphericalPointRenderer;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.border.EmptyBorder;

import org.hibernate.Session;
import org.orm.PersistentException;

/**
 * Cache all the well plots.
 */
public class WellPlotCache
{

    private int plotWidth = 240;
    private int plotHeight = 240;
    private Dimension plotSize = new Dimension(plotWidth, plotHeight);
    private Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();
    /**
     * Charts keyed by names such as "row3column12"; an entry is removed when its key is evicted
     * from plotKeys.
     */
    private Map<String, InteractiveChart> plots = new HashMap<String, InteractiveChart>();
    /**
     * Shared by every plot and passed to each WellSeriesLoader, so data loaded for one plot stays
     * here after that plot is evicted.
     */
    private Map<String, HashMap> dataMaps = new HashMap<String, HashMap>();
    /**
     * Use order of plot names, oldest at index 0 and most recent at the end.
     */
    public ArrayList plotKeys = new ArrayList();
    public ArrayList pending = new ArrayList();
    /**
     * A key is evicted once plotKeys holds more than this many, and only one key is trimmed per
     * call.
     */
    private int maxPlots = 20;
    private int pointCount;
    private ArrayList wellNames;
    private ArrayList variableNames;
    private ArrayList startIndexes;
    private ArrayList endIndexes;
    private ArrayList depths;
    private ArrayList sourceIds;
    private int rowCount;
    private int columnCount;
    private double[][] values;
    private double[][] noiseValues;
    private static final Logger logger = Logger.getLogger("ObteTec");

    /**
     * Default constructor to initialise the cache.
     */
    public WellPlotCache()
    {
        pointCount = 1000;
        rowCount = 100;
        columnCount = 2000;

        values = new double[rowCount][columnCount];
        noiseValues = new double[rowCount][columnCount];

        for (int i = 0; i < rowCount; i++)
        {
            // exp(-6 * r) for r in [0, 1) gives a per-row scale between about 0.0025 and 1.
            double noiseScale = Math.exp(-6 * Math.random());
            for (int j = 0; j < columnCount; j++)
            {
                // Each row is the same ramp, 0, 1, 2 up to 1999.
                values[i][j] = 1.0 * j;
                // Noise is uniform in [0, noiseScale) for the row.
                noiseValues[i][j] = noiseScale * Math.random();
            }
        }
    }

    /**
     * Get the plot for a row and column, building it if it is not cached.
     * The least recently used plot is cleared once more than the maximum number of plots are held.
     */
    public InteractiveChart getOrCreatePlot(int row, int column, boolean reload)
    {
        InteractiveChart plot;

        String name = "row" + row + "column" + column;

        // Removing and re-adding moves the name to the end; remove does nothing if the name is
        // absent.
        plotKeys.remove(name);
        plotKeys.add(name);
        
        // For example, on the 21st distinct name the size is 21, so the name at index 0 is
        // evicted.
        if (plotKeys.size() > maxPlots)
        {
            String eldestKey = (String) plotKeys.get(0);
            InteractiveChart oldestPlot = plots.get(eldestKey);

            // The eldest key can lack a chart, for instance when an earlier build threw before
            // caching it.
            if (oldestPlot != null)
            {
                // Each model's points are cleared before the models are detached; the cast expects
                // every model to be a TransformedChartModel.
                List models = oldestPlot.getModels();
                for (int i = 0; i < models.size(); i++)
                {
                    TransformedChartModel model = (TransformedChartModel) models.get(i);
                    model.clearPoints();
                }

                oldestPlot.removeDrawables();
                oldestPlot.removeModels();
                oldestPlot.removeMousePanner();
                oldestPlot.removeMouseZoomer();
                oldestPlot.removeAll();
            }
            // The key and its map entry are dropped even when no chart was found.
            plots.remove(eldestKey);
            plotKeys.remove(0);
        }

        // A cached chart is returned as is, so reload has effect only when the chart is built.
        plot = plots.get(name);
        if (plot == null)
        {
            try
            {
                plot = new InteractiveChart("WellPlot");

                plot.setBorder(new EmptyBorder(10, 10, 10, 10));
                plot.setAutoRanging(true);

                DefaultAutoRanger autoRanger = new DefaultAutoRanger();
                // A 0.1 margin is set for the first and last of the four proportions and none for
                // the other two.
                autoRanger.setMarginProportions(0.1, 0.0, 0.0, 0.1);

                plot.setAutoRanger(autoRanger);

                Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();

                // Depths, source ids, end indexes and variable names are read by column, while
                // start indexes and well names are read by row; each list must be set and long
                // enough.
                Double depth = (Double) getDepths().get(column);
                Integer sourceId = (Integer) getSourceIds().get(column);

                Integer startIndex = (Integer) getStartIndexes().get(row);

                Integer endIndex = (Integer) getEndIndexes().get(column);

                String variable = (String) getVariableNames().get(column);
                String wellName = (String) getWellNames().get(row);

                // The source id is stored on the chart because addPointsToPlot reads it back to
                // choose depth or time layout, so it must be set before the points are added.
                plot.setSelectedIndex(sourceId);
                plot.setStatusText(wellName);
                plot.setHoverText(variable);

                // The series loader runs first, then the history work; both write into this chart,
                // and only the loader receives the reload flag.
                session.doWork(new WellSeriesLoader(this, startIndex, endIndex, sourceId, dataMaps, wellName, reload, plot));
                session.doWork(new WellHistoryWork(this, startIndex, endIndex, wellName, sourceId, plot));

                // The Optimise branch auto-ranges the chart here, so the weight lines depend on
                // the data the two work steps have already loaded.
                addPointsToPlot(wellName, variable, plot);

                plot.setLineRenderer(new ChartLineRenderer(plot));

                plot.setTitle(new ColoredTextLabel(wellName));

                plot.setXAxis(new NumericAxis());
                plot.setYAxis(new NumericAxis());

                // Depth plot: depth runs down the flipped Y axis and the variable is on the X
                // axis.
                if (sourceId != null)
                {
                    plot.getYAxis().setLabel(new ColoredLabel("Depth"));
                    plot.getYAxis().setFlipped(true);
                    plot.getXAxis().setLabel(new ColoredLabel((String) getVariableNames().get(column)));
                }
                else
                {
                    plot.getXAxis().setLabel(new ColoredLabel("Days"));
                    plot.getYAxis().setLabel(new ColoredLabel((String) getVariableNames().get(column)));
                }
                plot.setRolloverEnabled(false);
                plot.setAnimateOnShow(false);

                // The last auto-range fits every model added above.
                plot.autoRange();

                // The chart is cached only after every step succeeds.
                plots.put(name, plot);
            }
            catch (Throwable t)
            {
            // On any failure the error is logged and the partly built chart is returned uncached,
            // so the next call for the same cell builds it again.
            logger.log(Level.SEVERE, "", t);
            }
        }
        return plot;
    }

    /**
     * Get the well names so they can be cross-referenced for well plots.
     * @return the well names
     */
    public ArrayList getWellNames()
    {
        return wellNames;
    }

    /**
     * Set the well names so they can be cross-referenced for well plots.
     * @param wellNames
     */
    public void setWellNames(ArrayList wellNames)
    {
        this.wellNames = wellNames;
    }

    /**
     * Get the variable names so they can be cross-referenced for well plots.
     * @return the variable names
     */
    public ArrayList getVariableNames()
    {
        return variableNames;
    }

    /**
     * Set the variable names so they can be cross-referenced for well plots.
     * @param variableNames
     */
    public void setVariableNames(ArrayList variableNames)
    {
        this.variableNames = variableNames;
    }

    /**
     * Get the start indexes so they can be cross-referenced for well plots.
     * @return the start indexes
     */
    public ArrayList getStartIndexes()
    {
        return startIndexes;
    }

    /**
     * Set the start indexes so they can be cross-referenced for well plots.
     * @param startIndexes
     */
    public void setStartIndexes(ArrayList startIndexes)
    {
        this.startIndexes = startIndexes;
    }

    public ArrayList getEndIndexes()
    {
        // Read by column in getOrCreatePlot, unlike the start indexes, which are read by row.
        return endIndexes;
    }

    public void setEndIndexes(ArrayList endIndexes)
    {
        this.endIndexes = endIndexes;
    }

    /**
     * Add the estimator points (history tolerances, prediction markers and optimise weights)
     * of a well and variable to the plot.
     */
    public void addPointsToPlot(String wellName, String variable, InteractiveChart plot)
    {
        try
        {
            // The points are selected by matching both the well name and the variable name.
            EstimatorPointCriteria criteria = new EstimatorPointCriteria();
            criteria.createWellCriteria().name.eq(wellName);
            criteria.createVariableCriteria().name.eq(variable);
            EstimatorPoint[] points = EstimatorPoint.listEstimatorPointByCriteria(criteria);
            for (int i = 0; i < points.length; i++)
            {
                TransformedChartModel model = new TransformedChartModel();
                double time = 0;
                String type = points[i].getType();
                // Position along the plot is the point's depth for a depth plot, otherwise its
                // time, or 0 when it has no time.
                Integer sourceId=plot.getSelectedIndex();
                if (sourceId != null)
                {
                    time = points[i].getDepth();
                }
                else if (points[i].getTime() == null)
                {
                    time = 0;
                }
                else
                {
                    time = points[i].getTime();
                }

                if (type.equals("History"))
                {
                    if (points[i].getHistoryValue() != null)
                    {
                        // The tolerance band is two points at value plus and minus tolerance; with
                        // value 50, tolerance 5 and time 10 a time plot gets (10, 55) and (10,
                        // 45), and a depth plot gets (55, 10) and (45, 10).
                        if (plot.getSelectedIndex() != null)
                        {
                            model.addPoint(new DateTimeChartPoint(points[i].getHistoryValue() + points[i].getTolerance(), time), false);
                            model.addPoint(new DateTimeChartPoint(points[i].getHistoryValue() - points[i].getTolerance(), time), false);
                        }
                        else
                        {
                            model.addPoint(new DateTimeChartPoint(time, points[i].getHistoryValue() + points[i].getTolerance()), false);
                            model.addPoint(new DateTimeChartPoint(time, points[i].getHistoryValue() - points[i].getTolerance()), false);
                        }
                        // The point id in the name keeps each tolerance model distinct.
                        model.setName("Tolerance " + points[i].getId());
                        ChartStyle outerToleranceStyle = new ChartStyle(Color.green, PointShape.UPRIGHT_CROSS, Color.green);

                        plot.setPointRenderer(model, new SphericalPointRenderer());
                        outerToleranceStyle.setPointSize(3 * 2);
                        outerToleranceStyle.setLineWidth(2);
                        plot.addModel(model, outerToleranceStyle);
                        // The tolerance model is raised to z order 3, the same level as the weight
                        // models.
                        plot.setZOrder(model, 3);
                    }
                }
                else if (type.equals("Prediction"))
                {
                    LineMarker line;
                    // Depth plots put depth on the Y axis, so the prediction marker is horizontal
                    // there and vertical on time plots.
                    if (plot.getSelectedIndex() != null)
                    {
                        line = new LineMarker(plot, Orientation.horizontal, time, Color.black);
                    }
                    else
                    {
                        line = new LineMarker(plot, Orientation.vertical, time, Color.black);
                    }
                    // This colour replaces the black given in the constructor with black at alpha
                    // 100 of 255.
                    line.setColor(new Color(0, 0, 0, 100));
                    line.setStroke(new BasicStroke(6.0F));
                    plot.addDrawable(line);
                }
                else if (type.equals("Optimise"))
                {
                    // The plot is auto-ranged first so the weight line spans the current value
                    // range, from maximum to minimum, at this time or depth. Axes are swapped for
                    // depth plots.
                    plot.autoRange();
                    if (plot.getSelectedIndex() != null)
                    {
                        // Depth plot: the line runs across the X value range at this depth.
                        model.addPoint(new DateTimeChartPoint(plot.getXAxis().maximum(), time), false);
                        model.addPoint(new DateTimeChartPoint(plot.getXAxis().minimum(), time), false);
                    }
                    else
                    {
                        // Time plot: the line runs down the Y value range at this time.
                        model.addPoint(time, plot.getYAxis().maximum(), false);
                        model.addPoint(new DateTimeChartPoint(time, plot.getYAxis().minimum()), false);
                    }

                    // The point id in the name keeps each weight model distinct.
                    model.setName("Weight " + points[i].getId());
                    ChartStyle weightStyle = new ChartStyle(Color.blue, PointShape.DIAMOND, Color.blue);
                    plot.setPointRenderer(model, new SphericalPointRenderer());
                    weightStyle.setPointSize(3 * 2);
                    weightStyle.setLineWidth(2);
                    plot.addModel(model, weightStyle);
                    plot.setZOrder(model, 3);
                }
            }
        }
        catch (PersistentException ex)
        {
            // On a query failure the error is logged; points already added stay on the chart.
            logger.log(Level.SEVERE, "", ex);
        }

    }

    /**
     * Get the depths so they can be cross-referenced for well plots.
     * @return the depths
     */
    public ArrayList getDepths()
    {
        return depths;
    }

    /**
     * Set the depths so they can be cross-referenced for well plots.
     * @param depths
     */
    public void setDepths(ArrayList depths)
    {
        this.depths = depths;
    }

    /**
     * Get the source ids so they can be cross-referenced for well plots.
     * @return the source ids
     */
    public ArrayList getSourceIds()
    {
        return sourceIds;
    }

    /**
     * Set the source ids so they can be cross-referenced for well plots.
     * @param sourceIds
     */
    public void setSourceIds(ArrayList sourceIds)
    {
        this.sourceIds = sourceIds;
    }

    static Logger getLogger()
    {
        // Gives classes in the package the shared "ObteTec" logger.
        return logger;
    }
}
