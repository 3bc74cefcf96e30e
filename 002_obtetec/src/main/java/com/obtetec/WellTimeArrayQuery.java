/*
 * Runs, as a Hibernate Work, the query that selects firstRepeats and the double array of the
 * 'Time' well variable for one well and one run. The open result set is left in the results field
 * for the caller to read after the work completes. On SQLException, results becomes null and the
 * error is logged. Nothing here closes the statement or the result set.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellTimeArrayQuery implements Work {

	final WellCurveProducer repository;
	PreparedStatement statement;
	private Integer wellId;

	private Integer runId;

	ResultSet previousResults = null;
	ResultSet results = null;
	
	public WellTimeArrayQuery(WellCurveProducer repository, Integer wellId, Integer runId, ResultSet previousResults, PreparedStatement previousStatement) {
		this.repository = repository;
		this.wellId = wellId;
		this.runId = runId;
		this.results = previousResults;
		this.statement = previousStatement;
	}

	@Override
	public void execute(Connection connection) {

		try {

			statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
					+ " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID"
					+ " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID"
					+ " JOIN RUN ON WELLRESULT.RUNID = RUN.ID"
					+ " WHERE WELLRESULT.WELLID = ? AND RUN.ID = ?"
					+ " AND WELLVARIABLE.NAME = 'Time'");

			// wellId and runId are unboxed here, so a null id throws NullPointerException, which
			// the SQLException handler does not catch.
			statement.setInt(1, wellId);
			statement.setInt(2, runId);

			results = statement.executeQuery();
		} catch (SQLException e) {

			// On failure, results is cleared so no earlier result set is read.
			results = null;
			WellCurveProducer.getLogger().log(Level.SEVERE, "", e);

		}

	}

}
