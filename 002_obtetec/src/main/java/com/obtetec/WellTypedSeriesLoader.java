/*
 * Computes a single interpolated value for one well and variable and exposes it through getValue.
 * The value comes either from the 'Result' arrays of one run or from the 'History' arrays. It is a
 * Hibernate Work: the caller constructs it, a session calls execute with a JDBC connection, and
 * the caller then reads getValue. The constructor chosen fixes resultType, and together with
 * filterByRft this selects one of four query pairs: the requested variable's arrays, plus a
 * reference series named 'Time', or 'Depth' when filtering by RFT id. Each matching row goes
 * through EstimatorDataStore.interpolateValue with the reference cursor and the factor, and the
 * last row's result is kept.
 */
package com.obtetec;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellTypedSeriesLoader implements Work
{
    private int wellId;
    private int variableId;
    private Double factor;
    /**
     * Starts as NaN and is overwritten once for each row that execute reads.
     */
    private double value = Double.NaN;
    /**
     * Bound only by the 'Result' queries.
     */
    private int runId;
    /**
     * Private and assigned only by the constructors, always to either 'Result' or 'History', so
     * execute always reaches a branch that prepares both statements.
     */
    private String resultType;
    private int rftId;
    /**
     * When false, no query binds rftId, whatever it holds.
     */
    private boolean filterByRft;

    /**
     * Result mode: every query is restricted to runid_, and rftId_ is bound only when filterByRft_
     * is true.
     */
    public WellTypedSeriesLoader(int wellId_, int varId_, Double factor_, int runid_, int rftId_, boolean filterByRft_)
    {
        wellId = wellId_;
        variableId = varId_;
        runId = runid_;
        factor = factor_;
        resultType = "Result";
        rftId = rftId_;
        filterByRft = filterByRft_;
    }

    /**
     * History mode. The fourth argument is the RFT id. runId stays 0, and the History queries do
     * not filter by run.
     */
    public WellTypedSeriesLoader(int wellId_, int varId_, Double factor_, int runid_, boolean filterByRft_)
    {
        wellId = wellId_;
        variableId = varId_;
        factor = factor_;
        resultType = "History";
        rftId = runid_;
        filterByRft = filterByRft_;
    }

    /**
     * Stays NaN when no row matched, and keeps its earlier value when execute failed before the
     * first row.
     */
    public double getValue()
    {
        return value;
    }

    public void execute(java.sql.Connection con)
    {
        ResultSet rs = null;
        PreparedStatement sqlUnfactored = null;
        ResultSet rsUnfactored = null;
        PreparedStatement sqlFactor = null;
        try
        {
            // Neither pair in this branch binds rftId, and the reference series is the variable
            // named 'Time'.
            if (!filterByRft)
            {
                if (resultType.equals("Result"))
                {
                    // Reads the requested variable's arrays for one run. The companion query reads
                    // the same run's 'Time' arrays, bound by well and run only.
                    sqlUnfactored = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                            " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RUNID = ? " +
                            "  AND WELLRESULT.TYPE = 'Result'");
                    sqlFactor = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                            " JOIN WELLVARIABLE " +
                            " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                            "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time' AND WELLRESULT.RUNID = ? " +
                            " AND WELLRESULT.TYPE = 'Result'");
                    sqlUnfactored.setInt(1, wellId);
                    sqlUnfactored.setInt(2, variableId);
                    sqlUnfactored.setInt(3, runId);
                    sqlFactor.setInt(1, wellId);
                    sqlFactor.setInt(2, runId);
                } else
                {
                    // History rows are not restricted by run, so every History array stored for
                    // this well and variable matches.
                    if (resultType.equals("History"))
                    {
                        sqlUnfactored = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                                " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                                " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
                                "  AND WELLRESULT.TYPE = 'History'");
                        sqlFactor = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray" +
                                " JOIN WELLVARIABLE " +
                                " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                                "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                                " WHERE WELLRESULT.WELLID = ? " +
                                " AND WELLVARIABLE.NAME = 'Time' " +
                                " AND WELLRESULT.TYPE = 'History'");
                        sqlUnfactored.setInt(1, wellId);
                        sqlUnfactored.setInt(2, variableId);
                        sqlFactor.setInt(1, wellId);
                    }
                }
            }
            else
            {
                // With RFT filtering every query also binds rftId, and the reference series
                // switches from 'Time' to 'Depth'.
                if (resultType.equals("Result"))
                {
                    sqlUnfactored = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                            " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RUNID = ? " +
                            "AND WELLRESULT.RFTID = ? " +
                            " AND WELLRESULT.TYPE = 'Result'");
                    sqlFactor = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                            " JOIN WELLVARIABLE " +
                            " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                            "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ?" +
                            " AND WELLVARIABLE.NAME = 'Depth' AND WELLRESULT.RUNID = ? " +
                            " AND WELLRESULT.RFTID = ? AND WELLRESULT.TYPE = 'Result'");
                    // Parameters follow the placeholder order: well, variable, run and RFT for the
                    // first query; well, run and RFT for the second.
                    sqlUnfactored.setInt(1, wellId);
                    sqlUnfactored.setInt(2, variableId);
                    sqlUnfactored.setInt(3, runId);
                    sqlUnfactored.setInt(4, rftId);
                    sqlFactor.setInt(1, wellId);
                    sqlFactor.setInt(2, runId);
                    sqlFactor.setInt(3, rftId);
                } 
                else
                {
                    if (resultType.equals("History"))
                    {
                        // In History mode rftId holds the fourth constructor argument, so that
                        // argument is what filters both queries here.
                        sqlUnfactored = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                                " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                                " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
                                " AND WELLRESULT.RFTID = ? " +
                                "   AND WELLRESULT.TYPE = 'History'");
                        sqlFactor = con.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray" +
                                " JOIN WELLVARIABLE " +
                                " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                                "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                                " WHERE WELLRESULT.WELLID = ? " +
                                " AND WELLRESULT.RFTID = ? " +
                                "  AND WELLVARIABLE.NAME = 'Depth' " +
                                " AND WELLRESULT.TYPE = 'History'");
                        sqlUnfactored.setInt(1, wellId);
                        sqlUnfactored.setInt(2, variableId);
                        sqlUnfactored.setInt(3, rftId);
                        sqlFactor.setInt(1, wellId);
                        sqlFactor.setInt(2, rftId);
                    }
                }
            }
            // Both result sets stay open together because interpolateValue receives the reference
            // cursor alongside rs for every row.
            rs = sqlUnfactored.executeQuery();
            rsUnfactored = sqlFactor.executeQuery();
            // None of these queries has an ORDER BY. When several rows match, which row's result
            // ends up in value depends on the order the database returns them.
            while (rs.next())
            {
                double werte = EstimatorDataStore.interpolateValue(factor, rsUnfactored, rs);
                // Each iteration replaces the previous value. For example, three matching rows
                // that interpolate to 1.0, 2.5 and 4.0 in that order leave getValue returning 4.0.
                value = werte;
            }

        } catch (SQLException x)
        {
            // Errors are logged and not rethrown, so the caller sees no exception and value keeps
            // its last assignment.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
        } finally
        {
            // Each resource is closed in its own try, so one failed close does not leave the
            // others open. The connection is the caller's and stays open.
            if (rs != null)
            {
                try
                {
                    rs.close();
                } catch (Exception x)
                {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
                }
            }
            if (rsUnfactored != null)
            {
                try
                {
                    rsUnfactored.close();
                } catch (Exception x)
                {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
                }
            }
            if (sqlUnfactored != null)
            {
                try
                {
                    sqlUnfactored.close();
                } catch (Exception x)
                {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
                }
            }
            if (sqlFactor != null)
            {
                try
                {
                    sqlFactor.close();
                } catch (Exception x)
                {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
                }
            }
        }
    }
}
