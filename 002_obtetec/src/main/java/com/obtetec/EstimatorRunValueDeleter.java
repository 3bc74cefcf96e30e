/*
 * Deletes ESTIMATORRUNVALUE rows as a Hibernate Work unit, either all of them or only those whose
 * ESTIMATORPOINTID refers to an ESTIMATORPOINT of the given type. The type is fixed at
 * construction. execute commits the delete on success, and on an SQLException it logs and rolls
 * back without rethrowing.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class EstimatorRunValueDeleter
  implements Work
{
  private String estimatorType;

  public EstimatorRunValueDeleter(String estimatorType)
  {
    this.estimatorType = estimatorType;
  }

  public void	 execute(Connection connection)
  {
    PreparedStatement statement = null;

    try {
      connection.setAutoCommit(false);
      if (this.estimatorType.equals("All"))
        statement = connection.prepareStatement("DELETE FROM ESTIMATORRUNVALUE");
      else {
        // The subquery finds run values through their point's TYPE, so this must run while those
        // points still exist; if the points are deleted first, these rows no longer match.
        statement = connection.prepareStatement("DELETE FROM ESTIMATORRUNVALUE WHERE ESTIMATORRUNVALUE.ESTIMATORPOINTID IN (SELECT ESTIMATORPOINT.ID FROM ESTIMATORPOINT WHERE ESTIMATORPOINT.TYPE = ? )");

        statement.setString(1, this.estimatorType);
      }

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
