/*
 * Loads the visible wells that have at least one well result row, as a Hibernate Work that is
 * handed a JDBC connection in execute. The query orders rows by plot order and fills two parallel
 * lists, so the name at index i belongs to the id at index i. Callers read the lists through the
 * getters after execute has run; before that they are empty.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellListLoader implements Work
{

    /**
     * Raw lists: names holds Strings and ids holds boxed Integers, added in the same row order.
     */
    ArrayList names;
    ArrayList ids;

    PreparedStatement statement;

    public WellListLoader()
    {
        names = new ArrayList<>();
        ids = new ArrayList<>();
    }

    @Override
    public void execute(Connection connection)
    {
        // Fresh lists on each run, so a second execute replaces the results of the first instead
        // of appending to them.
        names = new ArrayList<>();
        ids = new ArrayList<>();
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select distinct well.name, well.id, well.visible, well.plotorder from wellresult join well on wellresult.wellid = well.id  "
                     + " where well.visible is true order by well.plotorder  ");
            
            rs = statement.executeQuery();

            while (rs.next())
            {
                String name = rs.getString("name");
                names.add(name);
                int id = rs.getInt("id");
                ids.add(id);
            }
        } catch (SQLException ex)
        {
            // The error is logged and passed on to the caller.
            EstimatorDataStore.getLogger().log(Level.SEVERE, "", ex);
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                // rs is still null if prepareStatement or executeQuery threw, hence the check
                // before closing.
                if (rs != null)
                {
                    rs.close();
                }
            } catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            } catch (Exception e)
            {
                EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
            }
        }
    }

    /**
     * @return the names
     */
    public ArrayList getNames()
    {
        return names;
    }

    /**
     * @return the ids
     */
    public ArrayList getIds()
    {
        return ids;
    }

}
