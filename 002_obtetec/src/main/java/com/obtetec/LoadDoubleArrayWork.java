/*
 * Loads one stored array of floats for a given well, run and well variable over a plain JDBC
 * connection, and puts it into a ValueNode as a Double array. As a Hibernate Work, execute gets
 * its connection from the session that runs it. The query returns at most one row. Before writing
 * the values, the first stored element is repeated to fill the leading positions. SQL errors and
 * close errors are logged and not rethrown, so on failure the target keeps its old value.
 */
package com.obtetec;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class LoadDoubleArrayWork implements Work
{
	private Integer wellId;
	private Integer runId;
	private Integer wellVariableId;
	private ValueNode target;
	
	/**
	 * Kept as a field so the finally block can close whatever statement was prepared.
	 */
	PreparedStatement statement;

    final CalculatorInterpreter owner;
	
	public LoadDoubleArrayWork(CalculatorInterpreter owner, Integer wellId, Integer runId, Integer wellVariableId, ValueNode target)
	{
		this.owner = owner;
		
		this.wellId = wellId;
		this.runId = runId;
		this.wellVariableId = wellVariableId;
		this.target = target;
	}
	
	@Override
	public void execute(Connection connection)
	{
		// the target already holds a value, nothing to load
		if (target.value != null)
			return;

		ResultSet rs = null;
		try
		{
		    statement = connection.prepareStatement(
		            	"select doubleArray.firstRepeats, doubleArray.doubleArray"
		            + " from doubleArray"
		            + "   JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID"
		            + "  WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.RUNID = ?"
		            + " LIMIT 1");
			statement.setInt(1, wellId);
			statement.setInt(2, wellVariableId);
			statement.setInt(3, runId);
		
			rs = statement.executeQuery();
			while (rs.next())
			{
				int firstRepeats = rs.getInt("firstRepeats");
				Array array = rs.getArray("doubleArray");
				// A null array column is skipped, which leaves the target unset.
				if (array == null)
					continue;
				Object[] result = (Object[])array.getArray();
				
	            int sizeWithRepeats = result.length + firstRepeats;
                // Element 0 fills the first firstRepeats slots and every later element appears
                // once; for [a,b,c] with firstRepeats 3 the result is a,a,a,b,c (length 3+3-1=5).
                Double[] flattened = new Double[sizeWithRepeats - 1];
                for (int i = 0, k = 0; i < result.length + firstRepeats - 1; i++) {
                    if (i > firstRepeats - 1)
                        k++;
                    // The driver must return the array elements as Float objects, or this cast
                    // throws.
                    flattened[i] = ((Float)result[k]).doubleValue();                    
				}
                target.setValue(flattened);
			}
		}
		catch (SQLException ex)
		{
			CalculatorInterpreter.getLogger().log(Level.SEVERE, "", ex);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e)
	        {
	            CalculatorInterpreter.getLogger().log(Level.SEVERE, "", e);
	        }
			
			try
            {
                if (statement != null)
                    statement.close();
            }
            catch (Exception e)
            {
                CalculatorInterpreter.getLogger().log(Level.SEVERE, "", e);
            }
		}

	}

}
