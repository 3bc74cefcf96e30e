/*
 * Loads a well's stored 'History' results through the JDBC connection that Hibernate hands to
 * execute, and adds them to a chart as scatter series. Without an RFT id, each history array is
 * paired with the well's 'Time' array; with one, it is paired with the 'Depth' array for that RFT.
 * Rows of the two result sets are matched by position. Each array is expanded by its
 * leading-repeat count, pairs containing NaN are dropped, and each remaining row becomes one
 * ImmutableChartModel. Statements and result sets are closed in the finally block whatever
 * happened.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class HistoryChartLoader implements Work {
    private Integer wellId;
    private Integer variableId;
    private Integer rftId;
    private Chart chart;

    /**
     * The statements are fields, so they are reachable from the finally block and can be closed
     * after any failure.
     */
    PreparedStatement historyStatement;
    PreparedStatement timeStatement;
    PreparedStatement depthStatement;
    ResultSet resultSet;
    private double lastValue;
    final WellCurveProducer context;

    public HistoryChartLoader(WellCurveProducer context, Integer wellId, Integer variableId, Integer rftId, Chart chart) {
        this.context = context;
        resultSet = null;
        this.wellId = wellId;
        this.variableId = variableId;
        this.chart = chart;
        this.rftId = rftId;
    }

    @Override
    public void execute(Connection connection) {
        ResultSet historySet = null;
        ResultSet timeSet = null;
        ResultSet depthSet = null;
        try {
            // A null rftId selects time-series mode and a non-null one selects depth-profile mode,
            // and the same test later picks the companion cursor and the point axes.
            if (rftId == null) {
                historyStatement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.TYPE = 'History'");
                historyStatement.setInt(1, wellId);
                historyStatement.setInt(2, variableId);
                historySet = historyStatement.executeQuery();

                // The companion query returns the same well's 'Time' variable arrays, and row n of
                // this set is read alongside row n of the history set.
                timeStatement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time'" +
                        "  AND WELLRESULT.TYPE = 'History'");
                timeStatement.setInt(1, wellId);
                timeSet = timeStatement.executeQuery();
            } else {
                historyStatement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
                        " AND WELLRESULT.RFTID = ? AND WELLRESULT.TYPE = 'History'");
                historyStatement.setInt(1, wellId);
                historyStatement.setInt(2, variableId);
                historyStatement.setInt(3, rftId);
                historySet = historyStatement.executeQuery();

                // In RFT mode the companion arrays are the 'Depth' variable for the same well and
                // RFT.
                depthStatement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID WHERE WELLRESULT.WELLID = ?  " +
                        " AND WELLRESULT.RFTID = ? AND WELLVARIABLE.NAME = 'Depth' " +
                        " AND WELLRESULT.TYPE = 'History'");
                depthStatement.setInt(1, wellId);
                depthStatement.setInt(2, rftId);
                depthSet = depthStatement.executeQuery();
            }
            lastValue = Double.NaN;
            // Each history row advances the matching companion cursor exactly once, which keeps
            // the two sets in step by position.
            while (historySet.next()) {
                int firstValueHistory = historySet.getInt("firstRepeats");
                Array valuesHistory = historySet.getArray("doubleArray");
                int firstValueTime;
                Array valuesTime;
                if (rftId == null) {
                    timeSet.next();
                    firstValueTime = timeSet.getInt("firstRepeats");
                    valuesTime = timeSet.getArray("doubleArray");
                } else {
                    depthSet.next();
                    firstValueTime = depthSet.getInt("firstRepeats");
                    valuesTime = depthSet.getArray("doubleArray");
                }
                // If either column is SQL NULL, that row adds no series to the chart.
                if (valuesHistory != null && valuesTime != null) {
                    ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
                    // getArray yields Object[], and the elements are later cast to Float, so the
                    // columns must hold float values.
                    Object[] selection = (Object[]) valuesHistory.getArray();
                    Object[] orthogonal = (Object[]) valuesTime.getArray();
                    int selectionIndex = 0;
                    int orthogonalIndex = 0;
                    // The first stored value stands for firstRepeats samples. With firstRepeats 3
                    // and 4 values, i runs 0..5 and the indices read are 0,0,0,1,2,3, so 6 points
                    // are produced. With firstRepeats 0, the index already advances at i=0, so
                    // element 0 is not read.
                    for (int i = 0; i < firstValueHistory + selection.length - 1; i++) {
                        if (i > firstValueHistory - 1)
                            selectionIndex++;
                        // The companion array is expanded with its own repeat count, but the loop
                        // length comes only from the history array.
                        if (i > firstValueTime - 1)
                            orthogonalIndex++;
                        double element = (Float)selection[selectionIndex];
                        double orthogonalElement = (Float) orthogonal[orthogonalIndex];
                        // If either coordinate is NaN, that sample is dropped rather than plotted.
                        if (!Double.isNaN(element) && !Double.isNaN(orthogonalElement)) {
                            // In RFT mode the value is on x and depth on y, giving a vertical
                            // profile. Otherwise time is on x and the value on y.
                            if (rftId != null) {
                                points.add(new ChartPoint(element, orthogonalElement));
                            } else {
                                points.add(new ChartPoint(orthogonalElement, element));
                            }
                        }
                    }
                    // Black box markers with zero-width hidden lines, so history samples show as
                    // unconnected points.
                    ChartStyle style = new ChartStyle(Color.black, PointShape.BOX, Color.black);
                    style.setPointSize(5);
                    style.setLineWidth(0);
                    style.setLinesVisible(false);
                    ImmutableChartModel model = new ImmutableChartModel("History", points);
                    chart.addModel(model, style);
                    // Z-order 2 sets where this history series is layered relative to other models
                    // on the chart.
                    chart.setZOrder(model, 2);
                }
            }
        } catch (SQLException eError) {
            // An SQL failure stops further rows, but the models already added stay on the chart.
            WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
        } finally {
            // Each close has its own try, so one failing close does not stop the others from being
            // released.
            if (historySet != null) {
                try {
                    historySet.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
            if (timeSet != null) {
                try {
                    timeSet.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
            if (depthSet != null) {
                try {
                    depthSet.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
            if (historyStatement != null) {
                try {
                    historyStatement.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
            if (timeStatement != null) {
                try {
                    timeStatement.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
            if (depthStatement != null) {
                try {
                    depthStatement.close();
                } catch (Exception eError) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", eError);
                }
            }
        }
    }
}
