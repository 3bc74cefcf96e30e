/*
 * Deletes every WELLRESULT row for one well variable name and well name, along with their
 * DOUBLEARRAY rows, as a Hibernate Work unit. execute first collects the matching well result ids
 * and deletes their arrays in groups of five, then deletes any remainder singly in a batch. It
 * then deletes the well results in rounds of at most 100 until none match. All of this runs in one
 * transaction with the undo log switched off.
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

public class WellResultCleaner
  implements Work
{
  /**
   * Both names must match exactly; they are bound into the id query and into every chunked delete
   * round.
   */
  private String wellVariableName;
  private String wellName;

  /**
   * Runs SET UNDO_LOG with the given value and closes the statement even when execute throws; an
   * SQLException reaches the caller.
   */
  private static void setUndoLog(Connection connection, int value) throws SQLException
  {
    Statement undoStatement = connection.createStatement();
    try {
      undoStatement.execute("SET UNDO_LOG " + value);
    } finally {
      undoStatement.close();
    }
  }

  public WellResultCleaner(String wellVariableName, String wellName)
  {
    this.wellVariableName = wellVariableName;
    this.wellName = wellName;
  }

  public void	 execute(Connection connection)
  {
    PreparedStatement statement1 = null;
    PreparedStatement statement = null;
    PreparedStatement statement2 = null;
    PreparedStatement statement3 = null;

    try {
      connection.setAutoCommit(false);
      // This is reset to 1 in the finally block, after the commit or the rollback.
      setUndoLog(connection, 0);
      // Collecting the ids first lets the array deletes bind plain ids instead of repeating the
      // three-table join.
      statement1 = connection.prepareStatement("select wellresult.id from wellresult JOIN WELL ON WELLRESULT.WELLID = WELL.ID join wellvariable  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID where wellvariable.name = ? AND well.name = ?");
      statement1.setString(1, this.wellVariableName);
      statement1.setString(2, this.wellName);
      ResultSet resultset = statement1.executeQuery();
      ArrayList list = new ArrayList();
      while(resultset.next()) {
        int id = resultset.getInt(1);
        list.add(Integer.valueOf(id));
      }
      resultset.close();
      Integer[] IDList = (Integer[])list.toArray(new Integer[list.size()]);
      // This statement has five placeholders, so every call must bind all five, which is why only
      // full groups of five use it.
      statement = connection.prepareStatement("delete from doublearray where doublearray.wellresultid IN (?,?,?,?,?)");
      statement2 = connection.prepareStatement("delete from doublearray where doublearray.wellresultid = ?");
      long start = System.currentTimeMillis();
      long end = System.currentTimeMillis();
      long duration = end - start;

      long startdel = System.currentTimeMillis();

      // delete arrays five ids at a time, the remainder one by one in a batch
      int i = 0;
      // The loop runs while at least five ids remain. For 12 ids it deletes ids 0–4 and 5–9 and
      // leaves i at 10; with fewer than five ids it never runs.
      while(i < IDList.length - 4) {
        statement.setInt(1, IDList[i].intValue());
        statement.setInt(2, IDList[(i + 1)].intValue());
        statement.setInt(3, IDList[(i + 2)].intValue());
        statement.setInt(4, IDList[(i + 3)].intValue());
        statement.setInt(5, IDList[(i + 4)].intValue());
        statement.executeUpdate();
        i += 5;
      }

      // Between 0 and 4 leftover ids are queued as single-id deletes; for 12 ids these are ids 10
      // and 11.
      while(i < IDList.length) {
        statement2.setInt(1, IDList[i].intValue());
        statement2.addBatch();

        i++;

      }

      statement2.executeBatch();
      statement2.clearBatch();

      long endel = System.currentTimeMillis();
      long durdel = endel - startdel;
      startdel = System.currentTimeMillis();

      // delete matching well results in chunks of 100 until none are left
      int deletedRows = 2147483647;
      statement3 = connection.prepareStatement("delete from wellresult where wellresult.id IN (select wellresult.id from wellresult JOIN WELL ON WELLRESULT.WELLID = WELL.ID join wellvariable  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID where wellvariable.name = ? AND well.name = ? LIMIT 100)");
      // deletedRows starts at Integer.MAX_VALUE so the first round always runs. The loop stops at
      // the first round that deletes nothing, so 250 matches take rounds of 100, 100, 50 and 0.
      while (deletedRows > 0) {
        statement3.setString(1, this.wellVariableName);
        statement3.setString(2, this.wellName);
        deletedRows = statement3.executeUpdate();
      }
      long enddel1 = System.currentTimeMillis();
      long duration3 = enddel1 - startdel;
      startdel = System.currentTimeMillis();

      // One commit covers the array deletes and every well-result round. An SQLException at any
      // step rolls all of them back and is logged, not rethrown.
      connection.commit();
    } catch (SQLException e) {
      EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
      try {
        connection.rollback();
      } catch (Exception ex) {
        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
      }
    } finally {
      try {
        setUndoLog(connection, 1);
      } catch (Exception ex) {
        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
      }
      if (statement1 != null) {
        try {
          statement1.close();
        } catch (Exception ex) {
          EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
        }
      }
      if (statement != null) {
        try {
          statement.close();
        } catch (Exception ex) {
          EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
        }
      }
      if (statement2 != null) {
        try {
          statement2.close();
        } catch (Exception ex) {
          EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
        }
      }
      if (statement3 != null) {
        try {
          statement3.close();
        } catch (Exception ex) {
          EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
        }
      }
    }
  }
}
