/*
 * Removes the History well results that have a null RFTID, together with their DOUBLEARRAY rows,
 * as a Hibernate Work unit. Both deletes run in one transaction, child rows before parents. The
 * connection's original auto-commit setting is restored after the commit or the rollback. Unlike
 * the other deleters here, an SQLException is rethrown wrapped in a RuntimeException once the
 * rollback has been attempted.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class HistoryWellResultDeleter
  implements Work
{

  public void	 execute(Connection connection)
  {
    PreparedStatement statement2 = null;
    PreparedStatement statement1 = null;
    boolean autoCommit = true;
    try {
      autoCommit = connection.getAutoCommit();
      connection.setAutoCommit(false);
      statement1 = connection.prepareStatement("delete from doublearray where doublearray.wellresultid IN (select wellresult.id from wellresult where wellresult.type = 'History' AND wellResult.RFTID is null) ");
      statement2 = connection.prepareStatement("delete from wellresult where wellresult.type = 'History' AND wellResult.RFTID is null");
      // The array rows go first because their subquery finds wellresult ids with the same filter;
      // once the well results are gone, it would match nothing and the arrays would remain.
      statement1.executeUpdate();
      statement2.executeUpdate();
      connection.commit();
      // The connection belongs to the session and stays open; its auto-commit setting is restored.
      connection.setAutoCommit(autoCommit);
    } catch (SQLException e) {
      EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
      try {
        connection.rollback();
        connection.setAutoCommit(autoCommit);
      } catch (Exception ex) {
        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
      }
      throw new RuntimeException(e);
    } finally {
      if (statement1 != null) {
        try {
          statement1.close();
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
    }
  }
}
