/*
 * Writes parallel lists of well result ids, first-repeat counts and Float arrays into the
 * DoubleArray table as one JDBC batch inside a single transaction, run through Hibernate's Work
 * callback. The constructor keeps references to the caller's three lists, and execute reads them
 * by shared index. After a successful commit it empties all three, so the caller sees its lists
 * cleared only once the rows are stored. On SQLException the transaction is rolled back and the
 * whole batch is rebuilt and resent on the next attempt.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class DoubleArrayBatchWriter implements Work {

    /**
     * Entry i of this list and of firstRepeats and doubleArrays forms one row.
     * wellResultIds.size() sets how many rows are read, so the other two lists need at least that
     * many entries, of types Integer and Float[].
     */
    private ArrayList wellResultIds;
    private ArrayList firstRepeats;
    private ArrayList doubleArrays;

    public DoubleArrayBatchWriter(ArrayList wellResultIds, ArrayList firstRepeats, ArrayList doubleArrays)
    {
        this.wellResultIds = wellResultIds;
        this.firstRepeats = firstRepeats;
        this.doubleArrays = doubleArrays;
    }
    public void execute(Connection connection)
    {

        PreparedStatement statement = null;
        // retry the whole batch up to 100 times, waiting between failed attempts
        for(int j=0; j<100; j++)
        {

            try
            {
                // With auto-commit off the batch is one transaction, so a failed attempt can be
                // rolled back as a whole before it is retried.
                connection.setAutoCommit(false);

                statement = connection.prepareStatement("insert into DoubleArray values( ?,?, ?)");

                for(int i=0; i<wellResultIds.size(); i++)
                {
                    statement.setInt(1, (Integer) wellResultIds.get(i));
                    statement.setInt(2, (Integer)firstRepeats.get(i));
                    statement.setObject(3, (Float []) doubleArrays.get(i));
                    statement.addBatch();
                }

                EstimatorDataStore.getLogger().log(Level.FINE, "load array execute ");
                statement.executeBatch();
                EstimatorDataStore.getLogger().log(Level.FINE, "load array end execute ");

                statement.clearBatch();
                connection.commit();

                // The lists are cleared only after the commit succeeds. If every attempt fails,
                // execute returns without throwing and the caller's lists still hold all their
                // rows.
                for(int i=0; i<wellResultIds.size(); i++)
                {
                    doubleArrays.set(i, null);
                }

                doubleArrays.clear();
                firstRepeats.clear();
                wellResultIds.clear();
                break;

            } catch (SQLException ex) {

                EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
                try
                {
                    connection.rollback();
                } catch (Exception e)
                {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", e );
                } finally
                {
                    try
                    {
                        // Each failure waits 10 s, so 100 failed attempts take at least 1000 s. An
                        // interrupt is logged, the interrupt flag is restored and the retries stop.
                        Thread.sleep(10000);
                    } catch (InterruptedException ex1)
                    {
                        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex1 );
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            finally {
                if(statement != null) {
                    try  {
                        statement.close();
                    } catch(Exception ex) {
                        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex );
                    }
                }
            }

        }

    }
}
