/*
 * Brings an existing database schema up to date by adding any missing columns and tables, renaming
 * three MODIFIER columns and reshaping the result tables. Each step first queries
 * INFORMATION_SCHEMA.COLUMNS and changes the schema only when the expected row is absent, so
 * running it again on an updated schema changes nothing. Every step runs in a fixed order on one
 * JDBC Statement inside a single try block. An SQLException in any step stops the run, is logged,
 * and leaves later steps undone. A shared flag read from ObteTec at the start decides whether any
 * change is made at all.
 */
package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

/**
 * Runs as a Hibernate Work unit, so Hibernate passes in the JDBC connection. The class keeps no
 * state between calls, so each call checks the whole schema again from scratch.
 */
public class ScenarioSchemaUpdater implements Work {

    /**
     * Runs the checks top to bottom and stops at the first SQLException. Later steps can depend on
     * earlier ones: the ESTIMATORPOINT TIME nullability step runs before the RFT block adds and
     * drops ESTIMATORPOINT columns.
     */
    @Override
    public void execute(Connection connection) {
      // Read once and tested before every change. With a nonzero value the checking queries still
      // run but no ALTER or CREATE is executed, so the call only reads the schema.
      int dummy = ObteTec.guard;
      PreparedStatement smt = null;
      Statement ps = null;
      try {
           // One Statement serves every query and update. Each new execute call on it implicitly
           // closes the ResultSet it last returned, so every check reads its row before the next
           // statement runs.
           ps = connection.createStatement();
           ResultSet rs;
           // Used only in the ESTIMATORPOINT step. It first holds whether the TIME column row
           // exists, then whether that column is nullable.
           boolean batchrunnerColumn;

           // The query returns one row per matching column, so rs.next() is false only when the
           // column is missing. For example, on a schema without WORK_DIRECTORY the first run adds
           // it, and a second run finds the row and skips the ALTER.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'WORK_DIRECTORY'");
           try {
               // rs.next() is evaluated before the flag test, so the check query's row is consumed
               // even when no change will follow.
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD WORK_DIRECTORY LONGTEXT" );
               }
           } catch(Exception e) {
             // Passes the SQLException on to the outer catch, which logs it. None of the steps
             // after this one then run.
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'EXPERIMENT'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD EXPERIMENT LONGTEXT" );
            }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'FINISH_FILE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD FINISH_FILE LONGTEXT" );
              }
           } catch(Exception e) {
             throw e;
           }
           // MR, PRECOMMAND and POSTCOMMAND each get a pair: an INT queue column defaulting to 0
           // and a BOOLEAN option column defaulting to FALSE. Each column is checked and added on
           // its own, so a schema holding only some of them gets just the missing ones.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'MRQUEUE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD MRQUEUE INT DEFAULT 0" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'MROPTION'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD MROPTION "
                      + "BOOLEAN DEFAULT FALSE" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'PRECOMMANDQUEUE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD PRECOMMANDQUEUE INT DEFAULT 0" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'PRECOMMANDOPTION'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD PRECOMMANDOPTION BOOLEAN "
                      + "DEFAULT FALSE" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'POSTCOMMANDQUEUE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD POSTCOMMANDQUEUE INT DEFAULT 0" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'POSTCOMMANDOPTION'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD POSTCOMMANDOPTION BOOLEAN "
                      + "DEFAULT FALSE" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'BASE_DATE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD BASE_DATE LONGTEXT" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column

           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'RESULT_CALCULATOR'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD RESULT_CALCULATOR LONGTEXT" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'SCENARIO' AND COLUMN_NAME = 'MODIFYINCLUDE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE SCENARIO ADD MODIFYINCLUDE BOOLEAN"
                      + " DEFAULT FALSE" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column

           // From here the MODIFIER table is extended. STRING_LIST has no default, so rows that
           // already exist hold NULL in it.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'STRING_LIST'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE MODIFIER ADD STRING_LIST "
                 + "LONGTEXT" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'SHAPE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 // Existing and new MODIFIER rows that give no SHAPE get the text 'Uniform'.
                 ps.executeUpdate("ALTER TABLE MODIFIER ADD SHAPE LONGTEXT DEFAULT 'Uniform'" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           // Checks for the new name and renames the old column only when the new name is absent.
           // For example, a table with MAX and no RANGEMAX gets MAX renamed, and the next run
           // finds RANGEMAX and skips. If neither MAX nor RANGEMAX exists, the rename raises an
           // SQLException that ends the run at the outer catch.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'RANGEMAX'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE MODIFIER ALTER COLUMN MAX RENAME TO RANGEMAX" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'RANGEMIN'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE MODIFIER ALTER COLUMN MIN RENAME TO RANGEMIN" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'RANGEMOST'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE MODIFIER ALTER COLUMN MOST RENAME TO RANGEMOST" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
           // Selects only IS_NULLABLE for ESTIMATORPOINT.TIME so its nullability can be read from
           // the single matching row.
           rs = ps.executeQuery(" SELECT  IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'ESTIMATORPOINT' "
                   + " AND COLUMN_NAME = 'TIME' ");
           try {
               // False when ESTIMATORPOINT has no TIME column. In that case nothing is changed
               // here.
               batchrunnerColumn = rs.next();
               if (dummy == 0 && batchrunnerColumn) {
                   // Read before executeUpdate, because that call closes this ResultSet. When the
                   // column is already nullable, no ALTER is issued.
                   batchrunnerColumn = rs.getBoolean("IS_NULLABLE");
                   // make the time column nullable when it is not yet
                   if (dummy == 0 && !batchrunnerColumn) {
                     ps.executeUpdate("ALTER TABLE ESTIMATORPOINT ALTER COLUMN TIME SET NULL"
                          );
                   }
               }

           } catch(Exception e) {
             throw e;
           }

           // Filters on TABLE_NAME alone, so any column row means the CALCULATION table exists.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'CALCULATION'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("CREATE TABLE CALCULATION ("
                         + "ID INT AUTO_INCREMENT PRIMARY KEY,"
                         + " SCENARIOID INT NOT NULL, "
                         + "VISIBLE BOOLEAN DEFAULT TRUE)" );
                  // Created only together with CALCULATION and never checked on its own, so
                  // whether this pair exists is decided by CALCULATION alone. SCURVE is declared
                  // as an ARRAY column.
                  ps.executeUpdate("CREATE TABLE ESTIMATORCALCULATION ("
                      + "ID INT AUTO_INCREMENT PRIMARY KEY,"
                      + " CALCULATIONID INT NOT NULL, "
                      + "ESTIMATORPOINTID INT NOT NULL,"
                          + " SCURVE ARRAY)" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not calculation table
           // A missing RFT table triggers a one-time reshaping of WELLRESULT and ESTIMATORPOINT.
           // RFT is created first, so once it exists this whole block is skipped on later runs,
           // including the column changes after it.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'RFT'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("CREATE TABLE RFT ("
                         + "ID INT AUTO_INCREMENT PRIMARY KEY,"
                         + " RFTTIME DOUBLE)" );
                  // Each WELLRESULT row gains an RFTID that starts as NULL, and its TIME and BASIS
                  // columns are dropped along with their data.
                  ps.executeUpdate("ALTER TABLE WELLRESULT"
                      + " ADD RFTID INT DEFAULT NULL" );
                 ps.executeUpdate("ALTER TABLE WELLRESULT "
                      + " DROP COLUMN TIME" );
                  ps.executeUpdate("ALTER TABLE WELLRESULT "
                      + " DROP COLUMN  BASIS" );
                 // ESTIMATORPOINT gets the same RFTID column and loses BASIS. Its TIME column is
                 // kept, and the earlier step may have made it nullable.
                 ps.executeUpdate("ALTER TABLE ESTIMATORPOINT"
                      + " ADD RFTID INT DEFAULT NULL" );
                 ps.executeUpdate("ALTER TABLE ESTIMATORPOINT"
                      + " DROP COLUMN BASIS" );
               }
           } catch(Exception e) {
             throw e;
           }
           // Existing WELL rows take VISIBLE = TRUE from the default. WELLVARIABLE is checked
           // separately below, so the two tables can be at different stages.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'WELL'"
                   + " AND COLUMN_NAME = 'VISIBLE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                   ps.executeUpdate("ALTER TABLE WELL ADD VISIBLE"
                           + " BOOLEAN DEFAULT TRUE" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not visible in wells
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'WELLVARIABLE'"
                   + " AND COLUMN_NAME = 'VISIBLE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                   ps.executeUpdate("ALTER TABLE WELLVARIABLE ADD VISIBLE"
                           + " BOOLEAN DEFAULT TRUE" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not visible in wellvariable
           // PLOTORDER defaults to -1 in both WELL and WELLVARIABLE, so rows that already exist
           // share that value until set.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'WELL'"
                   + " AND COLUMN_NAME = 'PLOTORDER'");
           try {
               if ((! rs.next()) && dummy == 0) {
                   ps.executeUpdate("ALTER TABLE WELL ADD PLOTORDER"
                           + " INT DEFAULT -1" );
               }
           } catch(Exception e) {
             throw e;
           }
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'WELLVARIABLE'"
                   + " AND COLUMN_NAME = 'PLOTORDER'");
           try {
               if ((! rs.next()) && dummy == 0) {
                   ps.executeUpdate("ALTER TABLE WELLVARIABLE ADD PLOTORDER"
                           + " INT DEFAULT -1" );
               }
           } catch(Exception e) {
             throw e;
           }
           // MODIFIER and ESTIMATORPOINT each get an INT PERIOD column defaulting to 0, each
           // checked on its own.
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER' AND COLUMN_NAME = 'PERIOD'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE MODIFIER ADD PERIOD "
                 + "INT DEFAULT 0" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not period
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'ESTIMATORPOINT' "
                   + " AND COLUMN_NAME = 'PERIOD' ");
           try {
               if ((! rs.next()) && dummy == 0) {
                 ps.executeUpdate("ALTER TABLE ESTIMATORPOINT "
                         + "ADD PERIOD INT DEFAULT 0" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not period in estimatorpoint
           // add numbertype to modifier
           rs = ps.executeQuery(" SELECT * FROM INFORMATION_SCHEMA.COLUMNS "
                   + " WHERE TABLE_NAME = 'MODIFIER'"
                   + " AND COLUMN_NAME = 'NUMBER_TYPE'");
           try {
               if ((! rs.next()) && dummy == 0) {
                 // Rows get the text 'Real' unless a value is given.
                 ps.executeUpdate("ALTER TABLE MODIFIER ADD NUMBER_TYPE "
                 + "LONGTEXT DEFAULT 'Real'" );
               }
           } catch(Exception e) {
             throw e;
           }  // end if not the column
        } catch (SQLException ex) {
          // Logs any SQLException from the steps at SEVERE with an empty message and returns
          // normally. Steps already done are not undone here, and exceptions that are not
          // SQLExceptions pass on to the caller after the finally block.
          ObteTecLogger.getLogger().log(Level.SEVERE, "", ex);
        } finally {
          // Runs on success and on failure. Closing the Statement also closes its current
          // ResultSet, and any error from closing is logged rather than thrown.
          try {
             if (smt != null) {
               smt.close();
             }
             if (ps != null) {
               ps.close();
             }
           } catch (Exception ex) {
             ObteTecLogger.getLogger().log(Level.SEVERE, "", ex);
           }
        }
    } //end void execute

}
