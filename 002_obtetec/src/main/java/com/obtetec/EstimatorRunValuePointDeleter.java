/*
 * Deletes every ESTIMATORRUNVALUE row attached to one estimator point id as a Hibernate Work unit.
 * execute runs a parameterized DELETE on the session's connection in its own transaction. On
 * success it commits; an SQLException is logged and rolled back but not rethrown.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class EstimatorRunValuePointDeleter
  implements Work
{
  private int estimatorPointId;

  public EstimatorRunValuePointDeleter(int estimatorPointId)
  {
    this.estimatorPointId = estimatorPointId;
  }

  public void	 execute(Connection connection)
  {
    PreparedStatement statement = null;

    try {
      connection.setAutoCommit(false);
      statement = connection.prepareStatement("DELETE FROM ESTIMATORRUNVALUE WHERE ESTIMATORRUNVALUE.ESTIMATORPOINTID = ?");

      // An id with no matching run values deletes nothing, and the transaction still commits.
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
