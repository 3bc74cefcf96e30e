/*
 * Deletes one run, found by name, along with everything that depends on it: the doublearray rows
 * of its well results, the well results themselves, its ESTIMATORRUNVALUE and MODIFIERVALUE rows,
 * and finally the RUN row. Children are deleted before parents, and all of it runs in one
 * transaction with the undo log off. On failure the work is logged and rolled back, and the undo
 * log is switched back on. The exception is not rethrown.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class RunPurge implements Work {
   /**
    * This value is matched exactly against RUN.name in every query, so an unknown name makes each
    * delete affect zero rows.
    */
   private String runName;

   public RunPurge(String runName) {
      this.runName = runName;
   }

   /**
    * Closes the statement even when it fails, so the SQLException still reaches the catch block in
    * execute.
    */
   private static void executeAndClose(Connection conn, String sql) throws SQLException {
      Statement st = conn.createStatement();
      try {
         st.execute(sql);
      } finally {
         st.close();
      }
   }

   private static void closeQuietly(Statement s) {
      try {
         if (s != null) {
            s.close();
         }
      } catch (Exception closeError) {
         EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
      }
   }

   public void execute(Connection conn) {
      int i;
      PreparedStatement s1 = null;
      PreparedStatement s2 = null;
      PreparedStatement s3 = null;
      PreparedStatement s4 = null;
      PreparedStatement s5 = null;
      PreparedStatement s6 = null;
      PreparedStatement s7 = null;

      try {
         conn.setAutoCommit(false);
         // Turns the undo log off for the bulk delete. It is switched back on after the commit,
         // or after the rollback when a delete fails.
         executeAndClose(conn, "SET UNDO_LOG 0");
         s3 = conn.prepareStatement("select wellresult.id from wellresult JOIN RUN ON WELLRESULT.RUNID = RUN.ID  where RUN.name = ?");
         s3.setString(1, this.runName);

         ArrayList ids = new ArrayList();
         // The ids of the run's well results are collected up front, before the wellresult rows
         // are deleted further down.
         for (ResultSet rs = s3.executeQuery(); rs.next(); ids.add(rs.getInt(1))) {
            ;
         }

         ids.toArray(new Object[ids.size()]);
         s2 = conn.prepareStatement("delete from doublearray where doublearray.wellresultid IN (?,?,?,?,?)");
         s5 = conn.prepareStatement("delete from doublearray where doublearray.wellresultid = ?");
         System.currentTimeMillis();

         // delete in groups of five, then batch the remainder one by one
         for (i = 0; i < ids.size() - 4; i += 5) {
            s2.setInt(1, (Integer)ids.get(i));
            s2.setInt(2, (Integer)ids.get(i + 1));
            s2.setInt(3, (Integer)ids.get(i + 2));
            s2.setInt(4, (Integer)ids.get(i + 3));
            s2.setInt(5, (Integer)ids.get(i + 4));
            s2.executeUpdate();
         }

         for (; i < ids.size(); ++i) {
            s5.setInt(1, (Integer)ids.get(i));
            s5.addBatch();
         }

         s5.executeBatch();
         s5.clearBatch();

         // delete the run's well results 100 rows at a time until none are left
         s4 = conn.prepareStatement("delete from wellresult where wellresult.id IN (select wellresult.id from wellresult JOIN RUN ON WELLRESULT.RUNID = RUN.ID  where RUN.name = ? LIMIT 100)");
         // rows starts at Integer.MAX_VALUE so the body binds the name once before the first
         // executeUpdate. The loop stops after a pass that deletes nothing.
         for (int rows = Integer.MAX_VALUE;
                 rows > 0;
                 rows = s4.executeUpdate()) {
            s4.setString(1, this.runName);
         }

         // This must run before the RUN delete because its subquery finds the run id by name.
         s1 = conn.prepareStatement("DELETE FROM ESTIMATORRUNVALUE WHERE ESTIMATORRUNVALUE.RUNID IN (SELECT RUN.ID FROM RUN WHERE RUN.NAME = ? )");
         s1.setString(1, this.runName);
         s1.executeUpdate();
         s6 = conn.prepareStatement("DELETE FROM MODIFIERVALUE WHERE MODIFIERVALUE.RUNID IN (SELECT RUN.ID FROM RUN WHERE RUN.NAME = ? )");
         s6.setString(1, this.runName);
         s6.executeUpdate();
         s7 = conn.prepareStatement("DELETE FROM RUN  WHERE RUN.NAME = ? ");
         s7.setString(1, this.runName);
         s7.executeUpdate();
         conn.commit();
         executeAndClose(conn, "SET UNDO_LOG 1");
         conn.close();
      } catch (SQLException e) {
         EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);

         try {
            conn.rollback();
            executeAndClose(conn, "SET UNDO_LOG 1");
         } catch (Exception rollbackError) {
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", rollbackError);
         }
      } finally {
         try {
            if (s5 != null) {
               s5.close();
            }
         } catch (Exception closeError) {
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
         } finally {
            try {
               if (s4 != null) {
                  s4.close();
               }
            } catch (Exception closeError) {
               EstimatorDataStore.getLogger().log(Level.SEVERE, "", closeError);
            }
            closeQuietly(s1);
            closeQuietly(s2);
            closeQuietly(s3);
            closeQuietly(s6);
            closeQuietly(s7);

         }

      }

   }
}
