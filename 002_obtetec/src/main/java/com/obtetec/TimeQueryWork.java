/*
 * Hibernate session work that selects the run id, repeat count and stored array of every result of
 * one well whose variable is named 'Time'. execute leaves the open result set in the result field;
 * the caller reads it after doWork and closes it together with its statement. On a SQLException
 * the error is logged and result keeps the value passed to the constructor.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class TimeQueryWork implements Work {

    private Integer wellId;

    PreparedStatement statement;

    ResultSet resultSet = null;

    ResultSet result = null;

    final WellCurveProducer owner;

    public TimeQueryWork(WellCurveProducer owner, Integer wellId, ResultSet resultSet, PreparedStatement statement) {

        this.owner = owner;

        this.wellId = wellId;
        this.result = resultSet;
        this.statement = statement;
        
    }

    public void execute(Connection connection) {

        try {

            statement = connection.prepareStatement("select WELLRESULT.RUNID, doubleArray.firstRepeats, doubleArray.doubleArray " +
                    "from doubleArray " +
                    " JOIN WELLVARIABLE " +
                    " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID " +
                    "JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                    "JOIN RUN ON WELLRESULT.RUNID = RUN.ID " +
                    "WHERE WELLRESULT.WELLID = ? " +
                    " AND WELLVARIABLE.NAME = 'Time'");

            // A null wellId throws NullPointerException on unboxing, which escapes this catch.
            statement.setInt(1, wellId);

            result = statement.executeQuery();


        } catch (SQLException e) {

            WellCurveProducer.getLogger().log(Level.SEVERE, "", e);

        }

    }

}
