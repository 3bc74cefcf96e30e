/*
 * Loads the visible well variables that have at least one well result with no RFT attached, sorted
 * by plot order. It exposes them as parallel name and id lists through getters. DISTINCT collapses
 * the repeated variable rows that the join with wellresult produces.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellVariableLoader implements Work
{
  PreparedStatement statement;
  ArrayList         names = new ArrayList();
  ArrayList         ids   = new ArrayList();

  public void execute(Connection connection)
  {
    // Each run gets new lists, so repeated runs don't accumulate rows, and lists from earlier
    // getter calls stay unchanged.
    names = new ArrayList();
    ids = new ArrayList();
    ResultSet results = null;
    // Retrieve the well variables list

    try
    {
      // Standard SQL requires an ORDER BY column to appear in the select list of a SELECT
      // DISTINCT, so plotorder is selected even though it is never read.
      this.statement = connection
          .prepareStatement("select distinct wellvariable.name, wellvariable.id,  wellvariable.visible, wellvariable.plotorder from wellresult join wellvariable on wellresult.wellvariableid = wellvariable.id  where wellResult.RFTID is null and wellvariable.visible is true order by wellvariable.plotorder    ");
      results = statement.executeQuery();
      while (results.next())
      {
        String name = results.getString("name");
        names.add(name);
        int id = results.getInt("id");
        ids.add(id);
      }
    }
    catch (SQLException sqle)
    {
      // On failure, the lists are emptied so no partial set of rows is returned.
      names = new ArrayList();
      ids = new ArrayList();
      // The exception is swallowed, so callers see empty lists and cannot tell a failure from a
      // query that matched no rows.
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
        if (statement != null)
          statement.close();
      }
      catch (Exception e)
      {
        ProjectIO.getLogger().log(Level.SEVERE, "", e);
      }
    }
  }

  /**
   * @return Returns the names.
   */
  public ArrayList getNames()
  {
    return names;
  }

  /**
   * @return Returns the ids.
   */
  public ArrayList getIds()
  {
    return ids;
  }

}
