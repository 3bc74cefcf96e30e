/*
 * Empties the MODIFIERVALUE table as a Hibernate Work callback, using the connection the session
 * hands in. The delete runs in its own transaction. A failure is logged and rolled back but not
 * rethrown, so execute returns normally either way.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class ModifierValuePurge implements Work {
    public ModifierValuePurge() {
    }

    public void execute(Connection conn) {
        PreparedStatement s1 = null;

        try {
            conn.setAutoCommit(false);
            // There is no WHERE clause, so every row goes, and the row count from executeUpdate is
            // ignored.
            s1 = conn.prepareStatement("DELETE FROM MODIFIERVALUE");
            s1.executeUpdate();
            conn.commit();
        } catch (SQLException e) {
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);

            try {
                conn.rollback();
            } catch (Exception rollbackError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", rollbackError);
            }
        } finally {
            try {
                if (s1 != null) {
                    s1.close();
                }
            } catch (Exception closeError) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
            }

        }

    }
}
