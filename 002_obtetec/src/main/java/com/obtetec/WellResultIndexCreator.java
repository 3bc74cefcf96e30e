/*
 * Creates hash indexes on the WELLRESULT run, well and variable id columns unless
 * INFORMATION_SCHEMA already lists RUN_IDX on RUNID. This makes repeated runs skip the creation.
 * Only RUN_IDX is checked, so its presence stands in for all three indexes. The statement and
 * result set close automatically, and SQL errors are logged rather than thrown.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

final class WellResultIndexCreator implements Work
{

  public void execute(Connection conn)
  {
    try (Statement statement = conn.createStatement();
        ResultSet results = statement
          .executeQuery(" SELECT * FROM INFORMATION_SCHEMA.INDEXES " +
          		             " WHERE TABLE_NAME = 'WELLRESULT'" +
          		             " AND COLUMN_NAME = 'RUNID'"+
          		             " AND INDEX_NAME = 'RUN_IDX'"))
    {
      // While ObteTec.guard is nonzero, the method returns before creating indexes or committing.
      if (ObteTec.guard != 0)
      {
        return;
      }
      if (!results.next())
      {
        statement
            .execute("CREATE HASH INDEX run_idx ON WELLRESULT "+
            		            "(RUNID)");
        statement
        .execute("CREATE HASH INDEX well_idx ON WELLRESULT "+
                    "(WELLID)");
        statement
        .execute("CREATE HASH INDEX variable_idx ON WELLRESULT "+
                    "(WELLVARIABLEID)");
      }
      conn.commit();
    }
    catch (SQLException exception)
    {
      ObteTecLogger.getLogger().log(Level.SEVERE, "", exception);
    }
    return;
  }

}
