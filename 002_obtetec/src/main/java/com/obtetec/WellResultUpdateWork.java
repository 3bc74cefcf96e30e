/*
 * Hibernate Work that sets the variable, run and well ids on existing wellresult rows, plus the
 * RFT id where one is given, using one batch per statement shape. The five lists are parallel, so
 * entry j of each describes one row. Each attempt turns off auto-commit, prepares both statements,
 * queues every row, runs both batches and commits. An SQLException rolls back, waits ten seconds
 * and tries again, for up to 100 attempts.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellResultUpdateWork implements Work {
    private ArrayList wellResultIds;
    private ArrayList wellIds;
    private ArrayList variableIds;
    private ArrayList runIds;
    private ArrayList rftIds;

    public WellResultUpdateWork(ArrayList resultIds, ArrayList wells, ArrayList variables, ArrayList runs, ArrayList rfts) {
        wellResultIds = resultIds;
        wellIds = wells;
        variableIds = variables;
        runIds = runs;
        rftIds = rfts;
    }

    public void execute(Connection connection) {
        boolean ok = false;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        // After 100 failed attempts the loop ends and the method returns without throwing.
        for (int i = 0; !ok && i < 100; i++) {
            try {
                connection.setAutoCommit(false);
                int j = 0;
                stmt = connection.prepareStatement(
                        "update wellresult set wellvariableid = ?, runid = ?, wellid = ? where id = ?",
                        Statement.RETURN_GENERATED_KEYS);
                stmt2 = connection.prepareStatement(
                        "update wellresult set wellvariableid = ?, runid = ?, wellid = ? , RFTid = ? where id = ?",
                        Statement.RETURN_GENERATED_KEYS);
                // A null RFT id selects the four-parameter statement. Every other list must be at
                // least this long and hold a non-null Integer at j; otherwise unboxing throws a
                // NullPointerException that the SQLException handler does not catch.
                for (j = 0; j < wellResultIds.size(); j++) {
                    if (rftIds.get(j) == null) {
                        stmt.setInt(1, (Integer) variableIds.get(j));
                        stmt.setInt(2, (Integer) runIds.get(j));
                        stmt.setInt(3, (Integer) wellIds.get(j));
                        stmt.setInt(4, (Integer) wellResultIds.get(j));
                        stmt.addBatch();
                    } else {
                        stmt2.setInt(1, (Integer) variableIds.get(j));
                        stmt2.setInt(2, (Integer) runIds.get(j));
                        stmt2.setInt(3, (Integer) wellIds.get(j));
                        stmt2.setInt(4, (Integer) rftIds.get(j));
                        stmt2.setInt(5, (Integer) wellResultIds.get(j));
                        stmt2.addBatch();
                    }
                }
                // Both batches run even when one is empty, and one commit covers both, so a
                // failure in either rolls back the whole set.
                stmt.executeBatch();
                stmt.clearBatch();
                stmt2.executeBatch();
                stmt2.clearBatch();
                connection.commit();
                ok = true;
            } catch (SQLException ex) {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
                // roll back and wait before the next attempt
                try {
                    connection.rollback();
                } catch (Exception ex2) {
                    EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex2);
                } finally {
                    try {
                        // An interrupt during the wait restores the thread's interrupt flag and
                        // abandons the remaining attempts.
                        Thread.sleep(10000);
                    } catch (InterruptedException ex2) {
                        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex2);
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } finally {
                // Statements are closed after every attempt, successful or not, and prepared again
                // on the next one.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception ex) {
                        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
                    }
                }
                if (stmt2 != null) {
                    try {
                        stmt2.close();
                    } catch (Exception ex) {
                        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
                    }
                }
            }
        }
    }
}
