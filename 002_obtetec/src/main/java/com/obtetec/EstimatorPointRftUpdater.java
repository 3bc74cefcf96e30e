/*
 * Sets the RFTid column of one estimatorpoint row, chosen by point id, to a given RFT id, running
 * as a Hibernate Work callback on the supplied JDBC connection. SQL failures are rolled back and
 * logged, not thrown, so the caller gets no signal that the update failed. The statement is kept
 * in a field and closed in the finally block after each run.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class EstimatorPointRftUpdater implements Work
{
  PreparedStatement statement;
  Integer           rftId;
  Integer           pointId;

  /**
   * The point id comes first and the RFT id second, the reverse of the field order.
   */
  public EstimatorPointRftUpdater(Integer pid, Integer rid)
  {
    this.rftId = rid;
    this.pointId = pid;
  }

  public void execute(Connection connection)
  {
    ResultSet results = null;

    try
    {
      this.statement = connection
          .prepareStatement("update estimatorpoint set RFTid = ? where id = ?");
      // Both ids are unboxed here, so a null id throws NullPointerException, which the
      // SQLException handler does not catch.
      this.statement.setInt(1,this.rftId);
      this.statement.setInt(2,this.pointId);
      // The update and commit run only while ObteTec.guard is 0; otherwise the statement is
      // prepared and then closed unused.
      if (ObteTec.guard == 0)
      {
          this.statement.executeUpdate();
          connection.commit();
        
      }
    }
    catch (SQLException sqle)
    {
      try
      {
        connection.rollback();
      }
      catch (Exception e)
      {
        ProjectIO.getLogger().log(Level.SEVERE, "", e);
      }
      ProjectIO.getLogger().log(Level.SEVERE, "", sqle);
    }
    finally
    {
      try
      {
        if (results != null)
          results.close();
      }
      catch (Exception e)
      {
        ProjectIO.getLogger().log(Level.SEVERE, "", e);
      }
      try
      {
        if (this.statement != null)
          this.statement.close();
      }
      catch (Exception e)
      {
        ProjectIO.getLogger().log(Level.SEVERE, "", e);
      }
    }
  }

}
