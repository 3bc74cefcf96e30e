/*
 * Loads stored result arrays for one well and variable over a JDBC connection and adds one chart
 * model per returned run row to the given InteractiveChart. In plain mode, each run's values are
 * plotted against that run's time array. Time arrays are read once per cache key and kept in the
 * shared cache map, keyed by run name. In RFT mode (a non-null rftId), each series row is paired
 * by position with a depth row, and both queries are ordered by run name. Arrays store their first
 * value once with a repeat count, so both paths expand them before plotting, and SQL errors are
 * logged rather than rethrown.
 */
package com.obtetec;

import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

/**
 * Implemented as a Hibernate Work, so a caller runs it through a session's doWork, which hands the
 * JDBC connection to execute; each instance carries its own query parameters and target chart.
 */
public class WellSeriesLoader implements Work {

    private Integer wellId;
    private Integer variableId;
    private Integer rftId;
    private InteractiveChart chart;
    /**
     * Maps a cache key to a map from run name to expanded time values; execute reads it and fills
     * it on a miss, so loaders given the same map and key reuse the stored arrays.
     */
    private Map<String, HashMap> cache;
    private String cacheKey;
    /**
     * These statements are held in fields but are opened and closed within a single execute call.
     */
    PreparedStatement seriesStatement;
    PreparedStatement timeStatement;
    PreparedStatement depthStatement;
    boolean loaded;
    boolean rftEnabled;
    /**
     * Supplies the logger used for every caught exception in execute.
     */
    final WellPlotCache service;

    public WellSeriesLoader(WellPlotCache service, Integer wellId, Integer variableId, Integer rftId, Map cache, String cacheKey, boolean rftEnabled, InteractiveChart chart) {
        this.service = service;

        this.wellId = wellId;
        this.variableId = variableId;
        this.rftId = rftId;
        this.chart = chart;
        this.cacheKey = cacheKey;
        this.cache = cache;
        this.loaded = loaded;
        this.rftEnabled = rftEnabled;
    }

    @Override
    public void execute(Connection connection) {
        ResultSet rs = null;
        ResultSet series = null;
        ResultSet depth = null;
        // The mode is chosen only by whether rftId is null; rftEnabled never selects RFT mode and
        // only adds LIMIT 5 to the series query.
        boolean rft = rftId == null ? false : true;
        System.out.println("start query");
        // RFT mode skips the time cache entirely, because depth arrays supply the second
        // coordinate instead.
        HashMap<String, double[]> timeCache = rft ? null : cache.get(cacheKey);
        // The time query runs only on a cache miss for this key.
        if (!rft && timeCache == null) {
            try {
                timeStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                         + " JOIN WELLVARIABLE "
                         + " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID "
                         + "JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                         + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                         + "WHERE WELLRESULT.WELLID = ?"
                         + " AND WELLVARIABLE.NAME = 'Time'");
                timeStatement.setInt(1, wellId);
                timeCache = new HashMap<>();
                HashMap<String, double[]> outerTimeCache = timeCache;
                rs = timeStatement.executeQuery();
                while (rs.next()) {
                    int repeats = rs.getInt("firstRepeats");
                    Array arr = rs.getArray("doubleArray");
                    String name = rs.getString("name");
                    if (arr != null) {
                        Object[] oArray = (Object[]) arr.getArray();
                        // With oArray [a, b, c] and repeats 3 the result has length 5: i stays 0
                        // for j from 0 to 2, then steps, giving [a, a, a, b, c]. Elements must be
                        // Float or the cast throws ClassCastException, which the catch does not
                        // handle.
                        double[] vals = new double[oArray.length + repeats - 1];
                        int i = 0;
                        int j = 0;
                        // the first value is repeated "repeats" times
                        while (j < vals.length) {
                            if (j > repeats - 1) {
                                i++;
                            }
                            vals[j] = ((Float) oArray[i]).doubleValue();
                            j++;
                        }
                        // Run name is the key the series loop uses to find the matching time
                        // array; a later row with the same name replaces the earlier one.
                        outerTimeCache.put(name, vals);
                    }
                }
                // The map is stored only after every row is read, so a failed query leaves the key
                // absent, and the next execute with this key queries again.
                cache.put(cacheKey, outerTimeCache);
            } catch (SQLException ex) {
                service.getLogger().log(Level.SEVERE, "", ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ex) {
                        service.getLogger().log(Level.SEVERE, "", ex);
                    }
                }
                if (timeStatement != null) {
                    try {
                        timeStatement.close();
                    } catch (Exception ex) {
                        service.getLogger().log(Level.SEVERE, "", ex);
                    }
                }
            }
        }

        System.out.println("mid query");

        try {
            // There are four query variants, plain or RFT, each with or without LIMIT 5 depending
            // on rftEnabled; parameter indexes follow the placeholders in order.
            if (!rft) {
                if (this.rftEnabled) {
                    this.seriesStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                             + " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                             + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                             + "WHERE WELLRESULT.WELLID = ?"
                             + " AND WELLRESULT.WELLVARIABLEID = ? LIMIT 5");
                } else {
                    this.seriesStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                             + " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                             + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                             + "WHERE WELLRESULT.WELLID = ?"
                             + " AND WELLRESULT.WELLVARIABLEID = ?");
                }
                this.seriesStatement.setInt(1, wellId);
                this.seriesStatement.setInt(2, variableId);
            } else {
                if (this.rftEnabled) {
                    this.seriesStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                             + " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                             + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                             + "WHERE WELLRESULT.WELLID = ?"
                             + " AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RFTID = ? ORDER BY RUN.NAME LIMIT 5");
                } else {
                    this.seriesStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                             + " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                             + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                             + "WHERE WELLRESULT.WELLID = ?"
                             + " AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RFTID = ? ORDER BY RUN.NAME");
                }
                // RFT queries also filter by rftId and order by run name, so their rows line up
                // with the depth rows fetched next.
                this.seriesStatement.setInt(1, wellId);
                this.seriesStatement.setInt(2, variableId);
                this.seriesStatement.setInt(3, rftId);
            }

            series = seriesStatement.executeQuery();
            if (rft) {
                // Depth rows use the same well, rftId and run-name ordering, so the loop pairs
                // them with series rows by position, not by matching names.
                depthStatement = connection.prepareStatement("select Run.name, Run.type, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                         + " JOIN WELLVARIABLE "
                         + " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID "
                         + "JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                         + "JOIN RUN ON WELLRESULT.RUNID = RUN.ID "
                         + "WHERE WELLRESULT.WELLID = ? "
                         + " AND WELLRESULT.RFTID = ?"
                         + " AND WELLVARIABLE.NAME = 'Depth' ORDER BY RUN.NAME");
                depthStatement.setInt(1, wellId);
                depthStatement.setInt(2, rftId);
                depth = depthStatement.executeQuery();
            }

            while (series.next()) {
                int repeats = series.getInt("firstRepeats");
                Array arr = series.getArray("doubleArray");
                if (arr != null) {
                    String name = series.getString("name");
                    double[] xValues = null;
                    if (!rft) {
                        // A run with no stored time array, or a cache that was never filled,
                        // yields null x values.
                        HashMap<String, double[]> times = cache.get(cacheKey);
                        xValues = times == null ? null : times.get(name);
                    } else {
                        // Each series row with a non-null array consumes one depth row. When depth
                        // rows run out, xValues stays null and the fallback plotting below is
                        // used.
                        boolean hasDepth = depth.next();
                        int depthRepeats = hasDepth ? depth.getInt("firstRepeats") : 0;
                        Array depthArray = hasDepth ? depth.getArray("doubleArray") : null;
                        if (depthArray != null) {
                            Object[] oArray = (Object[]) depthArray.getArray();
                            // Expanded with the same repeat rule as the time arrays, so depth
                            // index k corresponds to series index k.
                            xValues = new double[oArray.length + depthRepeats - 1];
                            int i = 0;
                            int j = 0;
                            while (j < oArray.length + depthRepeats - 1) {
                                if (j > depthRepeats - 1) {
                                    i++;
                                }
                                xValues[j] = ((Float) oArray[i]).doubleValue();
                                j++;
                            }
                        }
                    }
                    TransformedChartModel cm = new TransformedChartModel();
                    cm.setName(name);
                    Object[] oArray = (Object[]) arr.getArray();
                    boolean xIncludes0 = false;
                    boolean errors = false;
                    double offset = 0.0;
                    int j = 0;
                    int i = 0;
                    // runs exactly once
                    for (; j < (i ^= 1);) {
                        int nextOffset = 0;
                        int k = 0;
                        // k walks the expanded index while nextOffset follows the same repeat
                        // rule. For repeats 2 and values [p, q], k = 0 and 1 read p and k = 2
                        // reads q, so each value lines up with xValues[k].
                        while (k < oArray.length + repeats - 1) {
                            if (k > repeats - 1) {
                                nextOffset++;
                            }
                            double y = ((Float) oArray[nextOffset]).doubleValue();
                            // Without x values every point is still added, using 0 as the second
                            // coordinate in RFT mode and offset as x otherwise. The flag then
                            // switches the style to box markers.
                            if (xValues == null) {
                                cm.addPoint(rft
                                         ? new DateTimeChartPoint(y, 0.0)
                                         : new DateTimeChartPoint(offset + 0.0, y), false);
                                xIncludes0 = true;
                                errors = true;
                            } else if (k > xValues.length - 1) {
                                break;
                            } else {
                                double x = xValues[k];
                                // A NaN in either value skips only that point.
                                if (!Double.isNaN(y) && !Double.isNaN(x)) {
                                    // In RFT mode the series value comes first and depth second,
                                    // the reverse of plain mode, where time comes first.
                                    cm.addPoint(rft
                                             ? new DateTimeChartPoint(y, x)
                                             : new DateTimeChartPoint(offset + x, y), false);
                                    errors = true;
                                }
                            }

                            k++;
                        }
                        // offset is still 0 while points are added, so time values are used
                        // unshifted.
                        if (xValues != null) {
                            offset += xValues[xValues.length - 1];
                        }
                        j++;
                    }

                    // Each model gets its own colour from ChartPalette.randomColor.
                    Color color = ChartPalette.randomColor();
                    ChartStyle style;
                    if (xIncludes0) {
                        style = new ChartStyle(color, PointShape.BOX, color);
                        style.setPointSize(5);
                    } else {
                        style = new ChartStyle(color);
                        style.setLineWidth(1);
                    }
                    // After this line the width is 1 in both branches.
                    style.setLineWidth(1);

                    // A model reaches the chart only if at least one point was added, so empty or
                    // all-NaN series leave the chart unchanged.
                    if (errors) {
                        chart.addModel(cm, style);
                        // Every loaded model is given z-order 1.
                        chart.setZOrder(cm, 1);
                    }
                }
            }
        } catch (SQLException ex) {
            service.getLogger().log(Level.SEVERE, "", ex);
        } finally {
            // Each close sits in its own try, so a failure closing one resource does not skip the
            // others.
            if (series != null) {
                try {
                    series.close();
                } catch (Exception ex) {
                    service.getLogger().log(Level.SEVERE, "", ex);
                }
            }
            if (seriesStatement != null) {
                try {
                    seriesStatement.close();
                } catch (Exception ex) {
                    service.getLogger().log(Level.SEVERE, "", ex);
                }
            }
            if (depth != null) {
                try {
                    depth.close();
                } catch (Exception ex) {
                    service.getLogger().log(Level.SEVERE, "", ex);
                }
            }
            if (depthStatement != null) {
                try {
                    depthStatement.close();
                } catch (Exception ex) {
                    service.getLogger().log(Level.SEVERE, "", ex);
                }
            }
        }

        // This line is reached even after a logged SQLException, because the catch does not
        // rethrow.
        System.out.println("end query");
    }
}
