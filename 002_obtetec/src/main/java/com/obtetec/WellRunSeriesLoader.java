/*
 * Loads, for one well and one variable, one interpolated value per run id and collects them in a
 * map keyed by run id. It is a Hibernate Work: a caller hands an instance to a session, the
 * session calls execute with an open JDBC connection, and the caller reads getResults afterwards.
 * execute runs two queries over the stored double arrays of 'Result' rows. One query reads the
 * requested variable, and the other reads the well's 'Time' series, or its 'Depth' series for one
 * RFT id when useRft is set. Each row of the first query goes to
 * EstimatorDataStore.interpolateValue with the second cursor and the factor.
 */
package com.obtetec;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;

public class WellRunSeriesLoader implements org.hibernate.jdbc.Work
{

    private int wellId;
    private int variableId;
    private Double factor;
    /**
     * Maps run id (boxed Integer) to the interpolated value (boxed Double). Only execute fills it,
     * so it is empty until execute has run.
     */
    private HashMap results = new HashMap();
    /**
     * Read only when useRft is true; otherwise neither query filters by RFT id.
     */
    private int rftId;
    private boolean useRft;
    
    public WellRunSeriesLoader(int wellId_, int varId_, Double factor_, int rft_, boolean useRft_)
    {
        wellId = wellId_;
        variableId = varId_;
        factor = factor_;
        rftId = rft_;
        useRft = useRft_;
    }
    
    /**
     * Hands out the live map, so a later execute on the same instance adds to or overwrites
     * entries a caller already holds.
     */
    public HashMap getResults()
    {
        return results;
    }

    public void execute(java.sql.Connection con)
    {
        ResultSet rs = null;
        PreparedStatement sqlUnfactored = null;
        ResultSet rsUnfactored = null;
        PreparedStatement sqlFactor = null;
        try
        {
            // Without RFT filtering the reference series is the variable named 'Time'. Only the
            // first query binds the variable id; the second needs just the well id.
            if (!useRft)
            {
                sqlUnfactored = con.prepareStatement("select wellresult.runid, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
                         " AND WELLRESULT.TYPE = 'Result' ORDER BY wellresult.runid");
                sqlFactor = con.prepareStatement("select wellresult.runid, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLVARIABLE " +
                        " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                        "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time' " +
                         "  AND WELLRESULT.TYPE = 'Result' ORDER BY wellresult.runid");
                sqlUnfactored.setInt(1, wellId);
                sqlUnfactored.setInt(2, variableId);
                sqlFactor.setInt(1, wellId);
            } else
            {
                // With RFT filtering both queries also bind rftId, and the reference series is the
                // variable named 'Depth' instead of 'Time'.
                sqlUnfactored = con.prepareStatement("select wellresult.runid, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
                        " AND WELLRESULT.RFTID = ? " +
                         " AND WELLRESULT.TYPE = 'Result' ORDER BY wellresult.runid");
                sqlUnfactored.setInt(1, wellId);
                sqlUnfactored.setInt(2, variableId);
                sqlUnfactored.setInt(3, rftId);
                sqlFactor = con.prepareStatement("select wellresult.runid, doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                        " JOIN WELLVARIABLE " +
                        " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT " +
                        "ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                        " WHERE WELLRESULT.WELLID = ? " +
                        " AND WELLRESULT.RFTID = ? AND WELLVARIABLE.NAME = 'Depth' AND WELLRESULT.TYPE = 'Result' ORDER BY wellresult.runid");
                sqlFactor.setInt(1, wellId);
                sqlFactor.setInt(2, rftId);
            }
            // Both queries sort by run id, so the two cursors list runs in the same ascending
            // order when they are handed together to interpolateValue.
            rs = sqlUnfactored.executeQuery();
            rsUnfactored = sqlFactor.executeQuery();
            while (rs.next())
            {
                double tlower = Double.NaN;
                int runId = rs.getInt("runid");
                // rs sits on the current row of the requested variable. rsUnfactored is the
                // reference-series cursor, opened once and shared across all iterations rather
                // than reopened per row.
                double werte = EstimatorDataStore.interpolateValue(factor, rsUnfactored, rs);
                // A run id that appears in several rows keeps only the value from its last row,
                // because put overwrites the earlier entry.
                results.put(runId, werte);
            }
        }
        catch (SQLException x)
        {
            // The failure is logged and swallowed, so execute returns normally and results keeps
            // whatever entries were put before the error.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
        }
        finally
        {
            // Each resource is closed in its own try, so a failing close is logged without
            // skipping the rest. The connection stays open because it belongs to the caller.
            if (rs!= null) try
            {
                rs.close();
            }
            catch (Exception x)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
            }
            if (rsUnfactored!= null) try
            {
                rsUnfactored.close();
            }
            catch (Exception x)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
            }
            if (sqlUnfactored!= null) try
            {
                sqlUnfactored.close();
            }
            catch (Exception x)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
            }
            if (sqlFactor!= null) try
            {
                sqlFactor.close();
            }
            catch (Exception x)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", x);
            }
        }
    }
    
}
