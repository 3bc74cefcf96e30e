/*
 * Reads the stored value arrays for one well and one well variable, limited to well result rows of
 * type Result, and unpacks them into one flat list of floats. In each row the first array element
 * counts for firstRepeats entries and the remaining elements follow once each. Rows are appended
 * in the order the database returns them. SQL errors are logged and swallowed, so getValues may
 * then hold only the values read before the failure.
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

public class WellResultValuesLoader implements Work
{

    private Integer wellId, wellVariableId, rftId;
    PreparedStatement statement;
    ArrayList<Float> values;

    public WellResultValuesLoader(Integer wellId, Integer wellVariableId, Integer rftId)
    {
        this.wellId = wellId;
        this.wellVariableId = wellVariableId;
        this.rftId = rftId;
        this.values = new ArrayList<>();
    }
    
    
    @Override
    public void execute(Connection connection)
    {
        // Reset per run so repeated execute calls do not mix results.
        values = new ArrayList<>();
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                                                    + " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID "
                                                    + " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND "
                                                    + "WELLRESULT.TYPE = 'Result'");
            // setInt unboxes, so a null wellId or wellVariableId throws NullPointerException here.
            statement.setInt(1, wellId);
            statement.setInt(2, wellVariableId);

            rs = statement.executeQuery();
            
            while (rs.next()) {
                int firstRepeat = rs.getInt("firstRepeats");
                Array array = rs.getArray("doubleArray");
                Object repeatsObject = array;
                // A SQL NULL array column gives a null Array, and that row adds nothing.
                if (repeatsObject == null) {
                continue;}
                repeatsObject = array.getArray();
                Object[] repeats = (Object[]) repeatsObject ;
                int ind = 0;
                // the first value stands for the first firstRepeat entries
                for (int rep = 0; rep < repeats.length + firstRepeat - 1; rep++) {

                    // Example with firstRepeats 3 and [a, b, c]: the loop runs 3 + 3 - 1 = 5
                    // times; for rep 0 to 2 ind stays 0 and a is added three times, then rep 3 and
                    // 4 move ind to 1 and 2 and add b and c.
                    if (rep > firstRepeat -1) {
                        ind++;
                    }
                    Float value = (Float) repeats[ind];
                    // NaN is dropped only in the repeated leading part; a NaN later in the array
                    // is kept. If a in the example were NaN, the row would give just b, c.
                    if (rep > firstRepeat -1 || !Double.isNaN(value))
                    {
                    values.add(value);
                    }
                }

            }
        }
         catch (SQLException ex)
        {
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
        }
        finally 
        {
            try
            {
                if (rs != null){
                rs.close();
                }
            } catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
            try
            {
                if (statement != null){
                statement.close();
                }
            } catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
        }
        
    }

    /**
     * @return the values
     */
    public ArrayList<Float> getValues()
    {
        return values;
    }

}
