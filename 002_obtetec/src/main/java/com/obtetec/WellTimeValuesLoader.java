/*
 * Collects the time values of one well: the arrays stored for the well variable named Time in well
 * result rows of type Result with no rft id, unpacked into one flat list. Unpacking follows the
 * same rule as the result loader: the first element stands for firstRepeats entries, the rest
 * follow once each, and NaN is dropped only in that repeated start. Rows are appended in the order
 * the database returns them; SQL errors are logged, not thrown, leaving whatever was already read.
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

public class WellTimeValuesLoader implements Work 
{

    private Integer wellId, extraId;
    PreparedStatement statement;
    /**
     * Raw list that receives boxed Float values.
     */
    ArrayList values;

    public WellTimeValuesLoader(Integer wellId, Integer extraId)
    {
        this.wellId = wellId;
        this.extraId = extraId;
        this.values = new ArrayList<>();
    }

    public void execute(Connection connection)
    {
        // Replaced on each run, so getValues reflects only the latest execute.
        values = new ArrayList<>();
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray "
                    + " JOIN WELLVARIABLE "
                    + " ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID"
                    + " WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time' "
                    + " AND WELLRESULT.TYPE = 'Result' "
                    + " AND wellResult.RFTID is null");
            // Only the well id is bound; the variable is chosen by name inside the query. setInt
            // unboxes, so wellId must not be null.
            statement.setInt(1, wellId);

            rs = statement.executeQuery();

            while (rs.next()) {
                int firstRepeat = rs.getInt("firstRepeats");
                Array array = rs.getArray("doubleArray");
                Object repeatsObject = array;
                // Rows whose array column is SQL NULL are skipped.
                if (repeatsObject == null) {
                continue;}
                repeatsObject = array.getArray();
                Object[] repeats = (Object[]) repeatsObject ;
                int ind = 0;
                // the first value stands for the first firstRepeat entries
                for (int rep = 0; rep < repeats.length + firstRepeat - 1; rep++) {

                    // Example: firstRepeats 2 and [x, y] run the loop 2 + 2 - 1 = 3 times and add
                    // x, x, y; ind only advances once rep passes the first firstRepeats entries.
                    if (rep > firstRepeat -1) {
                        ind++;
                    }
                    Float value = (Float) repeats[ind];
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
                // rs is null when preparing or running the query failed before it was assigned.
                if (rs != null)
                {
                    rs.close();
                }
            } 
            catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            } 
            catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
        }
    }

    /**
     * @return the values
     */
    public ArrayList getValues()
    {
        return values;
    }
}
