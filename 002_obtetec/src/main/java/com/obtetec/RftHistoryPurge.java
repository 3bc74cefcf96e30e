/*
 * Removes every 'History' well result that is tied to an RFT (a non-null RFTid), together with the
 * doublearray rows that point at those results. Both deletes share one transaction on the
 * session's connection. The caller's auto-commit setting is saved first and put back after a
 * commit or after a rollback. A failure is logged, rolled back and rethrown as an unchecked
 * exception.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class RftHistoryPurge implements Work {
    public RftHistoryPurge() {
    }

    public void execute(Connection conn) {
        PreparedStatement s1 = null;
        PreparedStatement s2 = null;
        // This defaults to true, so if getAutoCommit itself throws, the rollback path restores
        // auto-commit to on.
        boolean autoCommit = true;

        try {
            autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            // This runs before s2 because its subquery reaches ids through wellresult rows that s2
            // deletes. It uses the same filter as s2.
            s1 = conn.prepareStatement("delete from doublearray where doublearray.wellresultid IN (select wellresult.id from wellresult where wellresult.type = 'History' AND NOT wellresult.RFTid  IS NULL ) ");
            s2 = conn.prepareStatement("delete from wellresult  where wellresult.type = 'History' AND NOT wellresult.RFTid  IS NULL");
            s1.executeUpdate();
            s2.executeUpdate();
            conn.commit();
            // The connection belongs to the session and stays open; its auto-commit setting is restored.
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);

            try {
                conn.rollback();
                conn.setAutoCommit(autoCommit);
            } catch (Exception rollbackError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", rollbackError);
            }
            // This override declares no checked exceptions, so the SQLException is wrapped to
            // reach the caller.
            throw new RuntimeException(e);
        } finally {
            try {
                if (s1 != null) {
                    s1.close();
                }
            } catch (Exception closeError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
            } finally {
                // The nested finally makes s2 close even when closing s1 fails.
                try {
                    if (s2 != null) {
                        s2.close();
                    }
                } catch (Exception closeError) {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
                }

            }

        }

    }
}
