/*
 * Deletes one ESTIMATORPOINT row by its ID as a Hibernate Work unit. The constructor stores the
 * id, and execute runs with the session's JDBC connection. It issues a parameterized DELETE in its
 * own transaction, commits on success, and on an SQLException logs and rolls back without
 * rethrowing.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class EstimatorPointByIdDeleter
  implements Work
{
  private int estimatorPointId;

  public EstimatorPointByIdDeleter(int estimatorPointId)
  {
    this.estimatorPointId = estimatorPointId;
  }

  public void	 execute(Connection connection)
  {
    PreparedStatement statement = null;

    try {
      // Auto-commit is turned off so that the explicit commit, or the rollback in the catch,
      // decides whether the delete is kept.
      connection.setAutoCommit(false);
      statement = connection.prepareStatement("DELETE FROM ESTIMATORPOINT WHERE ESTIMATORPOINT.ID = ? ");

      statement.setInt(1, this.estimatorPointId);
      statement.executeUpdate();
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
      if (statement != null)
        statement.close();
      } catch (Exception ex) {
        EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
      }
    }
  }
}
