/*
 * Reads the Time history series for one well from every DoubleArray row whose well result belongs
 * to that well, has type History and no RFT id, and whose well variable is named Time. Each stored
 * array is expanded by its firstRepeats count, its leading element is dropped and NaN entries are
 * skipped. The remaining values from all rows are appended to one list. Hibernate runs execute
 * with a connection, and getValues then returns that list, which execute replaces with a new one
 * on each call.
 */
package com.obtetec;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.HibernateException;
import org.hibernate.jdbc.Work;

public class TimeHistoryLoader implements Work {

    PreparedStatement statement;


    private Integer wellId;
    ArrayList<Float> values;


    public TimeHistoryLoader( Integer wellId)
    {
        this.wellId = wellId;
        values = new ArrayList<>();

    }

    public void execute( Connection connection)
    {


        values = new ArrayList<>();

        ResultSet results = null;

        try
        {
            statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                    " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID " +
                    "JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                    "WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time' " +
                    " AND WELLRESULT.TYPE = 'History' " +
                    " AND wellResult.RFTID is null");



            statement.setInt(1, wellId);

            results = statement.executeQuery();

            while(results.next())
            {
                int firstRepeats = results.getInt("firstRepeats");


                Array sqlArray = results.getArray("doubleArray");

                // A NULL array column adds no values for that row.
                if ( sqlArray == null )
                {
                    continue;
                }

                Object array;

                array = sqlArray.getArray();



                // For firstRepeats 3 and array [a,b,c,d] the loop runs while repeats < 6. For
                // repeats 0 to 2, equivIndex stays 0 and nothing is added. For repeats 3, 4 and 5
                // it moves to 1, 2 and 3, adding b, c and d. With firstRepeats 0 the index
                // advances at once, giving the same b, c and d.
                int equivIndex = 0;
                int repeats = 0;

                // the first element stands for firstRepeats entries and is skipped; later non-NaN values are kept
                while(repeats < firstRepeats + ((Object[])array).length  - 1)
                {
                    equivIndex = (repeats > firstRepeats-1) ? equivIndex+1 : equivIndex;

                    Float value = (Float) ((Object[])array)[equivIndex];

                    if(repeats > firstRepeats - 1 && !Double.isNaN(value))
                    {
                        values.add(value);
                    }
                    repeats++;


                }


            }

        }  catch(SQLException ex) {
            // The exception is logged, values is emptied and the error is passed on to the caller.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex );
            values = new ArrayList<>();
            throw new HibernateException("Failed to read Time history values", ex);

        } finally {
            if(results != null) {
                try {
                    results.close();
                } catch(Exception ex) {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex );
                }
            }
            if(statement != null) {
                try  {
                    statement.close();
                } catch(Exception ex) {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex );
                }
            }

        }

    }


    public ArrayList<Float> getValues()
    {
        return values;

    }

}
