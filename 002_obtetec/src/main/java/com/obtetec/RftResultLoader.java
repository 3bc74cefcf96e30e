/*
 * Loads each distinct combination of well variable name and id, RFT time and RFT id found in well
 * results, and exposes them as four parallel lists through getters. The rows come back sorted by
 * variable name. Each execute call replaces all four lists, so references obtained from the
 * getters earlier keep their old contents. SQL errors are logged and then rethrown as unchecked
 * exceptions.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class RftResultLoader implements Work
{
  PreparedStatement statement;
  ArrayList         names    = new ArrayList();
  ArrayList         rftTimes = new ArrayList();

  /**
   * @return Returns the names.
   */
  public ArrayList getNames()
  {
    return names;
  }

  /**
   * @return Returns the rftTimes.
   */
  public ArrayList getRftTimes()
  {
    return rftTimes;
  }

  public void execute(Connection connection)
  {
    // Index i in names, rftTimes, ids and rftIds describes the same result row.
    names = new ArrayList();
    rftTimes = new ArrayList();
    ids = new ArrayList();
    rftIds = new ArrayList();
    ResultSet results = null;
    // Retrieve the well variables list

    try
    {
      this.statement = connection
          .prepareStatement("select distinct wellvariable.name, wellvariable.id, RFT.RFTTime, wellresult.RFTid from wellresult join wellvariable on wellresult.wellvariableid = wellvariable.id join RFT on wellresult.RFTid = RFT.id order by wellvariable.name");
      results = statement.executeQuery();
      while (results.next())
      {
        String name = results.getString("name");
        names.add(name);
        // getDouble returns 0 for SQL NULL, so a missing RFT time becomes 0.0 here.
        Double rftTime = results.getDouble("RFTTime");
        rftTimes.add(rftTime);
        int id = results.getInt("id");
        ids.add(id);
        int rftId = results.getInt("RFTid");
        rftIds.add(rftId);
      }
    }
    catch (SQLException sqle)
    {
      ProjectIO.getLogger().log(Level.SEVERE, "", sqle);
      // The rethrow passes the failure up through execute; the lists keep any rows read before the
      // error.
      throw new RuntimeException(sqle);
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
   * Well variable ids, parallel to names.
   */
  ArrayList ids = new ArrayList();

  /**
   * @return Returns the ids.
   */
  public ArrayList getIds()
  {
    return ids;
  }

  /**
   * RFT ids, parallel to rftTimes.
   */
  ArrayList rftIds = new ArrayList();

  /**
   * @return Returns the rftIds.
   */
  public ArrayList getRftIds()
  {
    return rftIds;
  }

}
