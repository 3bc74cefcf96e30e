/*
 * Collects the History values of one well variable for one well, reading every matching
 * DoubleArray row through its WellResult. Each row's array is expanded by firstRepeats, its first
 * element is dropped and NaN entries are skipped, and the values from all rows are appended into
 * one list. execute starts a fresh list on each call, and getValues returns it afterwards.
 */
package com.obtetec;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellHistoryLoader implements Work {

    PreparedStatement statement;

    private Integer wellId;
    private Integer wellVariableId;
    ArrayList<Float> values;


    public WellHistoryLoader( Integer wellId, Integer wellVariableId)
    {
        this.wellId = wellId;
        this.wellVariableId = wellVariableId;
        values = new ArrayList<>();

    }

    public void execute( Connection connection)
    {


        values = new ArrayList<>();

        ResultSet results = null;

        try
        {
            statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
                    " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
                    " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.TYPE = 'History'");



            statement.setInt(1, wellId);
            statement.setInt(2, wellVariableId);

            results = statement.executeQuery();

            while(results.next())
            {
                int firstRepeats = results.getInt("firstRepeats");


                Array sqlArray = results.getArray("doubleArray");

                // A row with a NULL array adds nothing.
                if ( sqlArray == null )
                {
                    continue;
                }

                Object array;

                array = sqlArray.getArray();




                // For firstRepeats 2 and array [a,b,c] the loop bound is 4. Repeats 0 and 1 stay
                // on index 0 without adding, and repeats 2 and 3 read b and c. A NaN at either of
                // those positions would be passed over.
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
            // The error is only logged, so execute returns normally and getValues gives whatever
            // values were read before the failure, possibly none.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex );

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
