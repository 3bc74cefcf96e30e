/*
 * Fetches, for one well and variable, the run id, repeat count and stored array of each result
 * whose run id lies in an inclusive range, ordered by run id, and optionally narrowed to one RFT.
 * It runs as Hibernate session work: execute receives the session's connection and leaves the open
 * result set in the result field. When InteractiveChart.enabled is set, no statement is prepared
 * and the one passed to the constructor is executed instead.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class RunRangeQueryWork implements Work {

    private Integer wellId;

    private Integer variableId;

    private Integer rftId;

    private Integer startRunId;

    private Integer endRunId;

    PreparedStatement statement;

    ResultSet result = null;

    final WellCurveProducer owner;

    public RunRangeQueryWork(WellCurveProducer owner, Integer wellId, Integer variableId, Integer rftId, Integer startRunId, Integer endRunId, ResultSet resultSet, PreparedStatement statement) {

        this.owner = owner;

        this.wellId = wellId;
        this.variableId = variableId;
        this.rftId = rftId;
        this.startRunId = startRunId;
        this.endRunId = endRunId;
        this.result = resultSet;
        this.statement = statement;

    }

    public void execute(Connection connection) {

        boolean enabled = InteractiveChart.enabled;

        try {

            if (!enabled) {
                // A null rftId selects the query without the RFT filter, which has four parameters
                // instead of five.
                if (rftId == null) {
                    statement = connection.prepareStatement("select WELLRESULT.RUNID, doubleArray.firstRepeats, doubleArray.doubleArray " +
                            "from doubleArray " +
                            " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RUNID >= ? AND WELLRESULT.RUNID <= ? " +
                            "ORDER BY WELLRESULT.RUNID  ");

                    // Unboxing means a null id throws NullPointerException rather than
                    // SQLException, so it escapes execute uncaught.
                    statement.setInt(1, wellId);
                    statement.setInt(2, variableId);
                    // Both bounds are inclusive: start 3 and end 5 return runs 3, 4 and 5, in that
                    // order.
                    statement.setInt(3, startRunId);
                    statement.setInt(4, endRunId);

                } else {
                    statement = connection.prepareStatement("select WELLRESULT.RUNID, doubleArray.firstRepeats, doubleArray.doubleArray " +
                            "from doubleArray " +
                            " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                            " WHERE WELLRESULT.WELLID = ? " +
                            "AND WELLRESULT.WELLVARIABLEID = ?  " +
                            "AND WELLRESULT.RFTID = ? " +
                            "AND WELLRESULT.RUNID >= ? " +
                            "AND WELLRESULT.RUNID <= ? " +
                            "ORDER BY WELLRESULT.RUNID  ");

                    statement.setInt(1, wellId);
                    statement.setInt(2, variableId);
                    statement.setInt(3, rftId);
                    statement.setInt(4, startRunId);
                    this.statement.setInt(5, endRunId);
                }

            } else {
                // This branch needs a non-null statement from the constructor with at least five
                // parameters; only the last one is bound here.
                this.statement.setInt(5, endRunId);
            }

            long start = System.currentTimeMillis();

            result = statement.executeQuery();

            long duration = System.currentTimeMillis() - start;

        } catch (SQLException e) {

            // Logged; result is cleared so the caller does not read a stale result set.
            WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
            result = null;

        }

    }

}
