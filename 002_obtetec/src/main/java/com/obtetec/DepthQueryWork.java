/*
 * Runs, as Hibernate session work, a query for the stored 'Depth' arrays of one well, RFT and run,
 * and leaves the open result set in the result field for the caller to read and close after doWork
 * returns. On a SQLException the error is logged and result stays null.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class DepthQueryWork implements Work {

    private Integer wellId;

    private Integer rftId;

    private Integer runId;

    PreparedStatement statement;

    ResultSet resultSet = null;

    ResultSet result = null;

    final WellCurveProducer owner;

    public DepthQueryWork(WellCurveProducer owner, Integer wellId, Integer rftId, Integer runId, ResultSet resultSet, PreparedStatement statement) {

        this.owner = owner;

        this.wellId = wellId;
        this.rftId = rftId;
        this.runId = runId;
        this.result = result;
        
    }

    public void execute(Connection connection) {

        try {

            statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray  JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID " +
                    "JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID JOIN RUN ON WELLRESULT.RUNID = RUN.ID WHERE WELLRESULT.WELLID = ? AND WELLRESULT.RFTID = ? AND RUN.ID = ? AND WELLVARIABLE.NAME = 'Depth'");

            // The Integer ids are unboxed here, so a null id throws NullPointerException, which
            // this catch does not handle.
            statement.setInt(1, wellId);
            statement.setInt(2, rftId);
            statement.setInt(3, runId);

            result = statement.executeQuery();

        } catch (SQLException e) {

            WellCurveProducer.getLogger().log(Level.SEVERE, "", e);

        }

    }

}
