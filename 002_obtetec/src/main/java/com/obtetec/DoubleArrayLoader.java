/*
 * Loads one stored float array for a given well, variable and run over a JDBC connection, and
 * passes it to the callback node expanded to Doubles. The query joins each array to its well
 * result and keeps at most one row. In the output the first stored value is repeated firstRepeats
 * times, and the remaining stored values follow. SQL errors are logged rather than thrown, and in
 * that case the callback is never set.
 */
package com.obtetec;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class DoubleArrayLoader implements Work {
	final CalculatorInterpreter owner;
	private Integer wellId;
	private Integer runId;
	private Integer variableId;
	private ValueNode callback;
	PreparedStatement statement;


	public DoubleArrayLoader(CalculatorInterpreter theOwner, Integer wellId, Integer runId,
			Integer variableId, ValueNode callback) {
		super();
		owner = theOwner;
		this.wellId = wellId;
		this.runId = runId;
		this.variableId = variableId;
		this.callback = callback;
	}

	public void execute(Connection connection) {
		
		ResultSet rs = null;
		try {	
			String sql = "select  doubleArray.firstRepeats, doubleArray.doubleArray"
					+ " from doubleArray  "
					+ " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
					+ " WHERE WELLRESULT.WELLID = ?"
					+ " AND WELLRESULT.WELLVARIABLEID = ?"
					+ " AND WELLRESULT.RUNID = ?"
					+ " LIMIT 1";

			statement = connection.prepareStatement(sql);
			// Placeholders are bound in query order: well, then variable, then run.
			statement.setInt(1, wellId);
			statement.setInt(2, variableId);
			statement.setInt(3, runId);
			rs = statement.executeQuery();
			while (rs.next()) {
				int firstRepeats = rs.getInt("firstRepeats");
				Array doubleValues = rs.getArray("doubleArray");
				Object objValues;
				// A row with a null array is skipped, and the callback stays unset.
				if (doubleValues == null) {
					continue;
				}
				objValues = doubleValues.getArray();
				Object[] objectArray = (Object[]) objValues;
				// the first stored value stands for the first firstRepeats entries
				int totalLength = objectArray.length + firstRepeats;
		        // With firstRepeats 3 and stored values a,b,c,d, the length is 6 and the loop
		        // yields a,a,a,b,c,d. With firstRepeats 0, the first stored value is dropped.
		        Double[] doubles = new Double[totalLength - 1];
		        int index = 0;
		        for (int i = 0; i < objectArray.length + firstRepeats - 1; i++) {
					if (i > (firstRepeats - 1)) {
						index++;
					}
		            // Stored elements must be Float, or the cast throws.
		            Float aFloat = (Float)objectArray[index];
		        	double aDouble = aFloat.doubleValue();
		            doubles[i] = aDouble;
		        }
		        callback.setValue(doubles);
// Should be only one
			}
		} catch (SQLException e) {
			CalculatorInterpreter.getLogger().log(Level.SEVERE, "", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				CalculatorInterpreter.getLogger().log(Level.SEVERE, "", e);
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				CalculatorInterpreter.getLogger().log(Level.SEVERE, "", e);
			}
		}
		
	}

}
