/*
 * Deletes ESTIMATORPOINT rows of one type, or every row, as a Hibernate Work unit run on the
 * session's connection. The type given to the constructor chooses which statement execute
 * prepares. The delete runs in its own transaction, committed on success; an SQLException is
 * logged and rolled back but not rethrown.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class EstimatorPointDeleter
  implements Work
{
  private String estimatorType;

  public EstimatorPointDeleter(String estimatorType)
  {
    this.estimatorType = estimatorType;
  }

  public void	 execute(Connection connection)
  {
    PreparedStatement statement = null;

    try {
      connection.setAutoCommit(false);

      // Only the exact, case-sensitive string "All" removes every row; any other value, "all"
      // included, is bound as a TYPE filter, and a null type throws a NullPointerException before
      // any SQL runs.
      if (this.estimatorType.equals("All"))
        statement = connection.prepareStatement("DELETE FROM ESTIMATORPOINT");
      else {
        statement = connection.prepareStatement("DELETE FROM ESTIMATORPOINT WHERE ESTIMATORPOINT.TYPE = ? ");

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
