/*
 * Removes the 'History' well results for one well variable on one well, both matched by name, plus
 * the doublearray rows that reference them. The two deletes run in one transaction on the
 * session's connection. The caller's auto-commit setting is saved first and restored after the
 * commit or after a rollback.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellHistoryPurge implements Work {
    private String variableName;
    private String wellName;

    public WellHistoryPurge(String variableName, String wellName) {
        this.variableName = variableName;
        this.wellName = wellName;
    }

    public void execute(Connection conn) {
        PreparedStatement s1 = null;
        PreparedStatement s2 = null;
        // This defaults to true, so the rollback path has a value to restore if getAutoCommit
        // throws.
        boolean autoCommit = true;

        try {
            autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            conn.createStatement().close();
            // This runs before s2, because its subquery reaches the doublearray rows through
            // wellresult rows that s2 removes. Both statements use the same joins and filter.
            s1 = conn.prepareStatement("delete from doublearray where doublearray.wellresultid IN (select wellresult.id from wellresult JOIN WELL ON WELLRESULT.WELLID = WELL.ID join wellvariable  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID where wellvariable.name = ? AND well.name = ? AND wellresult.type = 'History') ");
            s2 = conn.prepareStatement("delete from wellresult where wellresult.id IN (select wellresult.id from wellresult JOIN WELL ON WELLRESULT.WELLID = WELL.ID join wellvariable  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID where wellvariable.name = ? AND well.name = ? AND wellresult.type = 'History')");
            // In both statements, parameter 1 is the variable name and parameter 2 is the well
            // name, matching the order wellvariable.name = ? AND well.name = ?.
            s1.setString(1, this.variableName);
            s1.setString(2, this.wellName);
            s2.setString(1, this.variableName);
            s2.setString(2, this.wellName);
            s1.executeUpdate();
            s2.executeUpdate();
            conn.commit();
            // The connection belongs to the session and stays open; its auto-commit setting is restored.
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            // Errors are logged, rolled back and rethrown, so the caller stops.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);

            try {
                conn.rollback();
                // Auto-commit is restored here too, so a failure still leaves the session's
                // connection in the caller's mode.
                conn.setAutoCommit(autoCommit);
            } catch (Exception rollbackError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", rollbackError);
            }
            throw new RuntimeException(e);
        } finally {
            // The nested finally makes s2 close even when closing s1 fails.
            try {
                if (s1 != null) {
                    s1.close();
                }
            } catch (Exception closeError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
            } finally {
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
