/*
 * Loads one finished simulator run's results into the database and then applies the results
 * calculator to them. run() marks the run "Reading" and picks readers by simulator name to fill
 * well names, vector names, RFT times and nested result maps. Holding the mainModel lock, it then
 * stores the series in three retried phases fed by index-aligned lists: result rows, their links,
 * and the value arrays. calculate() parses the calculator text once, evaluates it per well and
 * stores its series and estimator values. The run is then marked "Complete" and the qualities and
 * runs models are told.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.RFT;
import com.obtetec.data.RFTCriteria;
import com.obtetec.data.Run;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellResult;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.RewriteEmptyStreamException;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

/**
 * The constructor only stores its arguments; all reading and database work happens in run(), the
 * Runnable entry point.
 */
public class RunResultLoader implements Runnable {
  public static int instanceCount = 0;
  private int lastStatus = -1;
  public static int bufferSize = 8192;
  public static Connection dbConnection = null;
  private final MainModel mainModel;
  private final int runId;
  private final RunsModel runsModel;
  private final QualitiesModel qualitiesModel;
  private final CalculatorModel calculatorModel;
  private final MessagesModel messagesModel;
  private static final Logger logger = Logger.getLogger("ObteTec");
  
  public RunResultLoader(int runid, MainModel model, RunsModel runModel, QualitiesModel qualModel, CalculatorModel calcModel, MessagesModel msgModel)
  {
    this.runId = runid;
    this.mainModel = model;
    this.runsModel = runModel;
    this.qualitiesModel = qualModel;
    this.calculatorModel = calcModel;
    this.messagesModel = msgModel;
  }
  
  /**
   * Nothing is returned and most failures are only logged. A TreeMessageError from calculate(), or
   * a non-persistence exception in the link or array phase, leaves run() before the status becomes
   * "Complete".
   */
  public void run()
  {
    Logger.getLogger("ObteTec").log(Level.FINE, "Read results file ");
    
    // The status is written in its own transaction before any file is read, so the run shows as
    // "Reading" while the readers work.
    setRunStatus("Reading");
    
    String simulator = ScenarioRunner.getSimulator();
    String runName = ScenarioRunner.getRunName(this.runId);
    String summaryExt = ScenarioRunner.getSummaryExtension();
    String restartExt = ScenarioRunner.getRestartExtension();
    File runDir = ScenarioRunner.getResultDir(this.runId);
    File summaryFile;
    // A Sensor run always reads the fixed file name fort.61 in the result directory; every other
    // simulator uses the run name plus the summary extension.
    if (ScenarioRunner.getSimulator().equalsIgnoreCase("Sensor")) {
      summaryFile = new File(runDir, "fort.61");
    } else {
      summaryFile = new File(runDir, runName + "." + summaryExt);
    }
    
    ArrayList<String> wellNames = new ArrayList();
    ArrayList<String> vectorNames = new ArrayList();
    ArrayList<Double> rftTimes = new ArrayList();
    
    // Summary results are keyed by well name, then vector name, to the values in file order; the
    // readers add to wellNames and vectorNames as they fill this map.
    HashMap<String, HashMap<String, ArrayList<Float>>> wellVectorResults = new HashMap();
    
    // well name -> RFT time -> vector name -> values
    HashMap<String, HashMap<Double, HashMap<String, ArrayList<Float>>>> rftResults = new HashMap();
    
    // Each branch picks the readers by simulator name, compared ignoring case. An unmatched name
    // reads nothing and leaves wellNames empty, so the storage and calculator steps below are
    // skipped.
    if (simulator.equalsIgnoreCase("SPARK-PSIM")) {
      ProjectIO.readPsimResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    }
    else if (simulator.equalsIgnoreCase("Spark-Eclipse100")) {
      ProjectIO.readEclipseSummary(summaryFile, wellNames, vectorNames, wellVectorResults, true);
    }
    else if (simulator.equalsIgnoreCase("Boast")) {
      ProjectIO.readBoastResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    }
    else if (simulator.equalsIgnoreCase("Eclipse100")) {
      // Eclipse100 differs from Spark-Eclipse100 in the boolean passed here, and it also reads RFT
      // data from a second file named with the restart extension.
      ProjectIO.readEclipseSummary(summaryFile, wellNames, vectorNames, wellVectorResults, false);
      
      summaryFile = new File(runDir, runName + "." + restartExt);
      ProjectIO.readEclipseRft(summaryFile, wellNames, vectorNames, rftTimes, rftResults);
    }
    else if ((simulator.equalsIgnoreCase("Echelon")) || (simulator.equalsIgnoreCase("EclipseBinary")) || (simulator.equalsIgnoreCase("OPM Flow"))) {
      // The binary readers take the result directory and run name rather than one file, and fill
      // the same summary and RFT collections as the Eclipse100 branch.
      ProjectIO.readBinarySummary(runDir, runName, wellNames, vectorNames, wellVectorResults);
      
      summaryFile = new File(runDir, runName + "." + restartExt);
      ProjectIO.readBinaryRft(runDir, runName, wellNames, vectorNames, rftTimes, rftResults);
    } else if (simulator.equalsIgnoreCase("CSim/PSim")) {
      // Both readers parse the same file and add into the same name lists and result map.
      ProjectIO.readPsimResults(summaryFile, wellNames, vectorNames, wellVectorResults);
      ProjectIO.readCsimResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    } else if (simulator.equalsIgnoreCase("CMG")) {
      ProjectIO.readCmgResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    } else if (simulator.equalsIgnoreCase("Sensor")) {
      ProjectIO.readSensorResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    } else if (simulator.equalsIgnoreCase("TimeSeries")) {
      ProjectIO.readTimeSeriesResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    } else if (simulator.equalsIgnoreCase("Mobatec")) {
      ProjectIO.readMobatecResults(summaryFile, wellNames, vectorNames, wellVectorResults);
    }
    logger.log(Level.FINE, "End read results file " + this.runId);
    
    // With no well names read, no rows are written and the calculator is not run, yet the run is
    // still marked "Complete" below.
    if (wellNames.size() > 0) {
      logger.log(Level.FINE, "start write estimator values  " + this.runId + " " + System.nanoTime());
      // Estimator values are written before the database phases, so they see the RFT lists in
      // reader order, not the depth order applied later.
      EstimatorDataStore.writeEstimatorValues(wellVectorResults, this.runId);
      EstimatorDataStore.writeEstimatorValues(rftResults, this.runId);
      
      // The seven success lists are index-aligned: entry k of each describes one stored series,
      // with its variable, run, well, RFT (null for summary series), WellResult row, segment
      // length and values.
      ArrayList<Float[]> successfull_well_timeseries = new ArrayList();
      ArrayList<Integer> success_varids = null;
      ArrayList<Integer> success_runids = null;
      ArrayList<Integer> success_wellids = null;
      ArrayList<Integer> success_rftids = null;
      ArrayList<Integer> success_resultid = null;
      ArrayList<Integer> success_seglength = null;
      List<Integer> varIds = new ArrayList();
      List<String> dbWellNames = new ArrayList();
      List<Integer> wellIds = new ArrayList();
      HashMap<String, Integer> mapWellIds = new HashMap();
      List<Integer> rftIds = new ArrayList();
      List<String> vectors = new ArrayList();
      HashMap<String, Integer> mapVectorIds = new HashMap();
      List<Double> rfts = new ArrayList();
      HashMap<Double, Integer> mapRftIds = new HashMap();
      
      logger.log(Level.FINE, "synch 1 result");
      // Holding the mainModel monitor keeps these phases apart from setRunStatus() and from other
      // loaders that lock the same model; calculate() runs after the lock is released.
      synchronized (this.mainModel)
      {
        logger.log(Level.FINE, "synch 2 result");
        boolean batchOK = false;
        // Up to 100 attempts with a 10-second pause after each failure, so a database that stays
        // unavailable holds this thread and the lock for about 1000 seconds per phase.
        int limit = 100;
        int count = 0;
        while ((!batchOK) && (count < limit))
        {
          try
          {
            // The success lists are recreated on every attempt, so a rolled-back attempt leaves no
            // ids of rows that no longer exist.
            success_varids = new ArrayList();
            success_runids = new ArrayList();
            success_wellids = new ArrayList();
            success_rftids = new ArrayList();
            success_resultid = new ArrayList();
            success_seglength = new ArrayList();
            successfull_well_timeseries = new ArrayList();
            
            PersistentSession session = ObteTecPersistentManager.instance().getSession();
            PersistentTransaction transaction_1 = session.beginTransaction();
            try
            {
              // Null criteria list every row; the preloaded name-to-id maps let most lookups below
              // avoid one query per name.
              Well[] wellsAll = Well.listWellByQuery(null, null);
              for (int i = 0; i < wellsAll.length; i++) {
                dbWellNames.add(wellsAll[i].getName());
                
                Integer id = Integer.valueOf(wellsAll[i].getId());
                
                wellIds.add(id);
                mapWellIds.put(wellsAll[i].getName(), wellsAll[i].getId());
              }
              WellVariable[] vectorsAll = WellVariable.listWellVariableByQuery(null, null);
              for (int i = 0; i < vectorsAll.length; i++) {
                vectors.add(vectorsAll[i].getName());
                
                Integer id = Integer.valueOf(vectorsAll[i].getId());
                
                varIds.add(id);
                mapVectorIds.put(vectorsAll[i].getName(), vectorsAll[i].getId());
              }
              RFT[] rftsAll = RFT.listRFTByQuery(null, null);
              for (int i = 0; i < rftsAll.length; i++) {
                rfts.add(rftsAll[i].getRFTTime());
                
                rftIds.add(Integer.valueOf(rftsAll[i].getId()));
                mapRftIds.put(rftsAll[i].getRFTTime(), rftsAll[i].getId());
              }
              // Resolves every read vector name to a WellVariable id: first from the preloaded
              // map, then by a query on the name, and only when neither finds one by creating and
              // saving a new row. The result loops take their variable ids from mapV.
              HashMap<String, Integer> mapV = new HashMap();
              for (int vecCounter = 0; vecCounter < vectorNames.size(); vecCounter++) {
                boolean contains = mapVectorIds.containsKey(vectorNames.get(vecCounter));
                
                int id = -1;
                if (contains) {
                  id = mapVectorIds.get(vectorNames.get(vecCounter)).intValue();
                } else {
                  WellVariableCriteria varcrit = new WellVariableCriteria();
                  varcrit.name.eq(vectorNames.get(vecCounter));
                  
                  WellVariable var = WellVariable.loadWellVariableByCriteria(varcrit);
                  if (var == null)
                  {
                    var = WellVariable.createWellVariable();
                    var.setName(vectorNames.get(vecCounter));
                    var.save();
                    
                    id = var.getId();
                  } else {
                    id = var.getId();
                  }
                }
                mapV.put(vectorNames.get(vecCounter), Integer.valueOf(id));
              }
              // Resolves RFT times the same way, keyed by the Double time value, and creates an
              // RFT row for any time not yet stored.
              HashMap<Double, Integer> mapRFT = new HashMap();
              for (int rftCounter = 0; rftCounter < rftTimes.size(); rftCounter++) {
                boolean contains = mapRftIds.containsKey(rftTimes.get(rftCounter));
                
                int rftId = -1;
                if (contains) {
                  rftId = mapRftIds.get(rftTimes.get(rftCounter)).intValue();
                } else {
                  RFTCriteria rftCrit = new RFTCriteria();
                  rftCrit.RFTTime.eq(rftTimes.get(rftCounter));
                  
                  RFT rft = RFT.loadRFTByCriteria(rftCrit);
                  if (rft == null)
                  {
                    rft = RFT.createRFT();
                    rft.setRFTTime(rftTimes.get(rftCounter));
                    rft.save();
                    
                    rftId = rft.getId();
                  } else {
                    rftId = rft.getId();
                  }
                }
                mapRFT.put(rftTimes.get(rftCounter), Integer.valueOf(rftId));
              }
              // For each read well, its Well row is resolved or created, then its summary series
              // and its RFT series are stored.
              for (int counter = 0; counter < wellNames.size(); counter++) {
                boolean contains = mapWellIds.containsKey(wellNames.get(counter));
                
                int id = -1;
                if (contains) {
                  id = mapWellIds.get(wellNames.get(counter)).intValue();
                  Well.getWellByORMID(id);
                } else {
                  WellCriteria wellCrit = new WellCriteria();
                  wellCrit.name.eq(wellNames.get(counter));
                  
                  Well well = Well.loadWellByCriteria(wellCrit);
                  if (well == null)
                  {
                    well = Well.createWell();
                    well.setName(wellNames.get(counter));
                    well.save();
                    
                    id = well.getId();
                  } else {
                    id = well.getId();
                  }
                }
                // A well can appear with RFT data only, in which case this lookup is null and only
                // the RFT part runs.
                HashMap<String, ArrayList<Float>> varResults = (HashMap)wellVectorResults.get(wellNames.get(counter));
                if (varResults != null) {
                  // Series are taken in vectorNames order; a vector the reader placed under this
                  // well but not in vectorNames is not stored.
                  for (int i0 = 0; i0 < vectorNames.size(); i0++)
                  {
                    if (varResults.containsKey(vectorNames.get(i0)))
                    {
                      ArrayList<Float> results = (ArrayList)((HashMap)varResults).get(vectorNames.get(i0));
                      if ((results != null) && (results.size() > 0))
                      {
                        // count the leading run of identical values (compared by reference)
                        int size = 1;
                        for (int i1 = 1; i1 < results.size(); i1++) {
                          if (results.get(i1) != results.get(i1 - 1))
                            break;
                          size++;
                        }
                        // The leading run is stored once, followed by the rest. Example: if the
                        // first three of five entries are the same Float object, size is 3 and
                        // data has 5 - 3 + 1 = 3 entries (entry 0, then entries 3 and 4). The
                        // value 3 is recorded as the segment length.
                        Float[] data = new Float[results.size() - size + 1];
                        
                        data[0] = results.get(0);
                        int i2 = 1;
                        // Copies the entries from index size onward into data, starting at index
                        // 1.
                        for (int i1 = size; i1 < results.size(); i2++) {
                          data[i2] = results.get(i1);i1++;
                        }
                        // The row is saved only to obtain its generated id, which the later link
                        // and array phases key on.
                        WellResult wellResult = WellResult.createWellResult();
                        
                        int var_id = mapV.get(vectorNames.get(i0)).intValue();
                        
                        wellResult.setType("Result");
                        wellResult.save();
                        int wellResultId = wellResult.getId();
                        
                        success_varids.add(Integer.valueOf(var_id));
                        success_runids.add(Integer.valueOf(this.runId));
                        success_wellids.add(Integer.valueOf(id));
                        // A null RFT id marks a summary series in the parallel lists.
                        success_rftids.add(null);
                        success_resultid.add(Integer.valueOf(wellResultId));
                        success_seglength.add(Integer.valueOf(size));
                        
                        successfull_well_timeseries.add(data);
                      }
                    }
                  }
                }
                Object results = rftResults.get(wellNames.get(counter));
                if (results != null)
                {
                  for (int i1 = 0; i1 < rftTimes.size(); i1++)
                  {
                    contains = ((HashMap)results).containsKey(rftTimes.get(i1));
                    if (contains)
                    {
                      int rftId = mapRFT.get(rftTimes.get(i1)).intValue();
                      
                      HashMap<String, ArrayList<Float>> rftVarResults = (HashMap)((HashMap)results).get(rftTimes.get(i1));
                      // Every RFT entry must hold a "Depth" list, and each vector in it must have
                      // as many values as Depth. Otherwise an exception here rolls back the whole
                      // batch and the attempt is retried.
                      ArrayList<Float> depths = (ArrayList)rftVarResults.get("Depth");
                      ArrayList<Float> rftCopy = new ArrayList(depths);
                      Collections.sort(rftCopy);
                      // reorder every vector by increasing depth
                      Integer[] sort_indeces = new Integer[depths.size()];
                      // sort_indeces[k] is the position in depths of the k-th smallest depth. For
                      // a repeated depth the search starts after the index found for the previous
                      // copy, so equal depths map to distinct positions. Example: depths [30, 10,
                      // 20, 10] gives rftCopy [10, 10, 20, 30] and indices [1, 3, 2, 0].
                      for (int i4 = 0; i4 < depths.size(); i4++) {
                        int from = 0;
                        if ((i4 > 0) && rftCopy.get(i4).equals(rftCopy.get(i4 - 1))) {
                          from = sort_indeces[i4 - 1].intValue() + 1;
                        }
                        sort_indeces[i4] = Integer.valueOf(from + depths.subList(from, depths.size()).indexOf(rftCopy.get(i4)));
                      }
                      // Each list, Depth included, is replaced in place. A put on an existing key
                      // does not change the map's structure, so iterating keySet stays valid. A
                      // retry sorts lists that are already sorted, which leaves them unchanged.
                      for (String var : rftVarResults.keySet())
                      {
                        ArrayList<Float> rft_results = (ArrayList)rftVarResults.get(var);
                        ArrayList<Float> results_sorted = new ArrayList(rft_results.size());
                        for (int i_rft = 0; i_rft < rft_results.size(); i_rft++) {
                          results_sorted.add(rft_results.get(sort_indeces[i_rft].intValue()));
                        }
                        rftVarResults.put(var, results_sorted);
                      }
                      for (int i3 = 0; i3 < vectorNames.size(); i3++)
                      {
                        contains = rftVarResults.containsKey(vectorNames.get(i3));
                        if (contains)
                        {
                          ArrayList<Float> rft_results = (ArrayList)rftVarResults.get(vectorNames.get(i3));
                          if ((rft_results != null) && (rft_results.size() > 0))
                          {
                            // The leading run length is computed as for summary series, but here
                            // the whole list is kept in data and size is only recorded as the
                            // segment length.
                            int size = 1;
                            for (int i4 = 1; i4 < rft_results.size(); i4++) {
                              if (rft_results.get(i4) != rft_results.get(i4 - 1))
                                break;
                              size++;
                            }
                            Float[] data = rft_results.toArray(new Float[rft_results.size()]);
                            
                            WellResult wellResult = WellResult.createWellResult();
                            
                            int var_id = mapV.get(vectorNames.get(i3)).intValue();
                            
                            wellResult.setType("Result");
                            wellResult.save();
                            int wellResultId = wellResult.getId();
                            
                            success_varids.add(Integer.valueOf(var_id));
                            success_runids.add(Integer.valueOf(this.runId));
                            success_wellids.add(Integer.valueOf(id));
                            success_rftids.add(Integer.valueOf(rftId));
                            success_resultid.add(Integer.valueOf(wellResultId));
                            success_seglength.add(Integer.valueOf(size));
                            
                            successfull_well_timeseries.add(data);
                          }
                        }
                      }
                    }
                  }
                }
              }
              // All Well, WellVariable, RFT and WellResult rows created in this attempt become
              // visible together here; any exception before this point discards them all.
              transaction_1.commit();
              session.flush();
              session.clear();
              batchOK = true;
            }
            catch (PersistentException e)
            {
              // Rollback undoes every row created in this attempt; the next attempt refills the id
              // maps and rebuilds all success lists.
              transaction_1.rollback();
              batchOK = false;
              logger.log(Level.SEVERE, " " + this.runId, e);
              count++;
              try
              {
                Thread.sleep(10000L);
              }
              catch (InterruptedException i)
              {
                logger.log(Level.SEVERE, "interrupted", i);
              }
            }
            catch (Exception e)
            {
              transaction_1.rollback();
              batchOK = false;
              logger.log(Level.SEVERE, "", e);
              count++;
              try
              {
                Thread.sleep(10000L);
              }
              catch (InterruptedException i)
              {
                logger.log(Level.SEVERE, "Interrupted", i);
              }
            }
            finally
            {
              // The session is closed after every attempt, whether it succeeded or not.
              session.close();
            }
          }
          catch (PersistentException e)
          {
            // Reached when getting the session or beginning the transaction fails; the persistent
            // manager is disposed before the next attempt.
            logger.log(Level.SEVERE, " " + this.runId, e);
            count++;
            try
            {
              Thread.sleep(10000L);
            }
            catch (InterruptedException i)
            {
              logger.log(Level.SEVERE, "", i);
            }
            try
            {
              ObteTecPersistentManager.instance().disposePersistentManager();
            }
            catch (Exception el1)
            {
              logger.log(Level.SEVERE, "", el1);
            }
          }
          catch (Exception e)
          {
            logger.log(Level.SEVERE, "", e);
            count++;
            try
            {
              Thread.sleep(10000L);
            }
            catch (InterruptedException i)
            {
              logger.log(Level.SEVERE, "", i);
            }
          }
        }
        logger.log(Level.FINE, "end write results  " + this.runId + " " + System.nanoTime());
        
        // Link rows are written first, then the arrays. Both writers take success_resultid, so it
        // is kept until the array phase has finished. Only PersistentException is retried here;
        // any other exception leaves run(). A phase that never succeeded skips the phases after
        // it, which would write for result rows it did not store or link.
        count = batchOK ? 0 : limit;
        batchOK = false;
        while ((!batchOK) && (count < limit))
        {
          try
          {
            // doWork hands WellResultUpdateWork the JDBC connection behind this Hibernate session,
            // together with the result ids and their well, variable, run and RFT ids in matching
            // order.
            Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            hibSession.doWork(new WellResultUpdateWork(success_resultid, success_wellids, success_varids, success_runids, success_rftids));
            
            success_wellids = null;
            success_varids = null;
            success_runids = null;
            success_rftids = null;
            
            hibSession.flush();
            hibSession.clear();
            hibSession.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
            batchOK = true;
          }
          catch (PersistentException e)
          {
            batchOK = false;
            logger.log(Level.SEVERE, " " + this.runId, e);
            try
            {
              Thread.sleep(10000L);
            }
            catch (InterruptedException i)
            {
              logger.log(Level.SEVERE, "", i);
            }
          }
          // count grows on every pass, whether it succeeds or not, so this phase makes at most 100
          // attempts.
          count++;
        }
        logger.log(Level.FINE, "end write results  " + this.runId + " " + System.nanoTime());
        
        // Example: if the link phase ends with batchOK true, count is set to 0 and the array phase
        // gets up to 100 attempts. If it ends false, count is set to 100 and the check 100 < 100
        // fails at once.
        count = batchOK ? 0 : limit;
        batchOK = false;
        while ((!batchOK) && (count < limit))
        {
          try
          {
            Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            // DoubleArrayBatchWriter receives, in matching order, the WellResult ids, the segment
            // lengths and the value arrays collected in the first phase.
            hibSession.doWork(new DoubleArrayBatchWriter(success_resultid, success_seglength, successfull_well_timeseries));
            
            success_resultid = null;
            success_seglength = null;
            successfull_well_timeseries = null;
            
            hibSession.flush();
            hibSession.clear();
            hibSession.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
            batchOK = true;
          }
          catch (PersistentException e)
          {
            logger.log(Level.SEVERE, "", e);
            batchOK = false;
            try
            {
              Thread.sleep(10000L);
            }
            catch (InterruptedException i)
            {
              logger.log(Level.SEVERE, "", i);
            }
          }
          count++;
        }
        logger.log(Level.FINE, "end write arrays  " + this.runId + " " + System.nanoTime());
      }
      
      // The calculator runs outside the mainModel lock and only when wells were read.
      // TreeMessageError needs no throws clause, so it is unchecked and propagates out of run().
      calculate(this.runId, this.calculatorModel, this.messagesModel);
    }
    
    logger.log(Level.FINE, "end calculations  " + this.runId + " " + System.nanoTime());
    logger.log(Level.FINE, "synch 7 result " + this.runId + " " + System.nanoTime());
    
    // "Complete" is set after the calculator finishes, even when a retried phase ran out of
    // attempts.
    setRunStatus("Complete");
    
    logger.log(Level.FINE, "End read " + this.runId + " " + System.nanoTime());
    
    // The models are notified last, after the status row already says "Complete".
    this.qualitiesModel.addRun(this.runId);
    this.runsModel.changeRun(this.runId);
  }
  
  /**
   * The results calculator: runs the stored text on every well of the run, stores the series it
   * assigns and writes the estimator values computed from them.
   */
  static void calculate(int runId, CalculatorModel calculatorModel, MessagesModel messagesModel)
  {
    logger.log(Level.FINE, "start calculations  " + runId + " " + System.nanoTime());
    // Calculator text that is null, blank or exactly the literal "Calculator" is skipped, so no
    // calculator estimator values are written.
    String calcValue = calculatorModel.getResult_calculator();
    int errors;
    if ((calcValue != null) && 
      (!calcValue.isEmpty()) && 
      (!StringUtils.isBlank(calcValue)) && (!calcValue.equals("Calculator"))) {
      HashMap<String, HashMap<String, Double>> calculator_results = new HashMap();
      try
      {
        // The text is lexed and parsed once; the resulting tree and token stream are reused for
        // every well.
        ANTLRStringStream in = new ANTLRStringStream(calcValue);
        CalculatorLexer lexer = new CalculatorLexer(in);
        

        CommonTokenStream tokens = new CommonTokenStream(lexer);
        

        CalculatorParser parser = new CalculatorParser(tokens);
        

        ParseTreeResultE resultParseTree = parser.parse();
        
        // The parser counts syntax errors instead of throwing, so a non-zero count is turned into
        // a TreeMessageError below.
        errors = parser.getNumberOfSyntaxErrors();
        if (errors == 0)
        {
          CommonTree tree = (CommonTree)resultParseTree.getTree();
          
          // When the text mentions readsparkscalar, a well named "Scalar" is created if absent
          // before the well list is loaded, so the loop below also evaluates it.
          if (calcValue.indexOf("readsparkscalar") > -1) {
            try
            {
              WellCriteria wellCrit = new WellCriteria();
              wellCrit.name.eq("Scalar");
              
              Well well = Well.loadWellByCriteria(wellCrit);
              if (well == null)
              {
                well = Well.createWell();
                well.setName("Scalar");
                well.save();
              }
            }
            catch (PersistentException e)
            {
              logger.log(Level.SEVERE, "", e);
            }
          }
          Well[] wells = null;
          List<String> varNames = null;
          
          // varMap maps each stored variable name to its id; mods maps each modifier name to this
          // run's value, and a repeated name keeps the later value.
          HashMap<String, Integer> varMap = new HashMap();
          

          HashMap<String, Float> mods = new HashMap();
          try
          {
            wells = Well.listWellByQuery(null, null);
            WellVariable[] vars = WellVariable.listWellVariableByQuery(null, null);
            varNames = new ArrayList();
            for (int i = 0; i < vars.length; i++) {
              varNames.add(vars[i].getName());
              int id = vars[i].getId();
              Integer ID = new Integer(id);
              varMap.put(vars[i].getName(), ID);
            }
            // Only this run's modifier values are loaded, ordered by modifier id.
            ModifierValue[] modValues = ModifierValue.listModifierValueByQuery("Runid='" + runId + "'", "Modifierid");
            for (int i = 0; i < modValues.length; i++)
            {
              Modifier mod = modValues[i].getModifier();
              mods.put(mod.getName(), modValues[i].getValue().floatValue());
            }
          }
          catch (PersistentException e)
          {
            // If listing the wells fails, wells stays null, the loop below does nothing and an
            // empty result map is written as estimator values.
            logger.log(Level.SEVERE, "", e);
          }
          logger.log(Level.FINE, "data ready  " + runId);
          for (int i = 0; (wells != null) && (i < wells.length); i++)
          {
            // The interpreter fills these three lists for this well only, and
            // DoubleArrayBatchWriter writes them after the well's transaction.
            ArrayList resultValues = new ArrayList();
            ArrayList wellVarResults = new ArrayList();
            ArrayList varNamesResult = new ArrayList();
            try
            {
              PersistentSession session = ObteTecPersistentManager.instance().getSession();
              
              PersistentTransaction t = session.beginTransaction();
              try
              {
                HashMap<String, Double> results = new HashMap();
                

                // Each well gets a new interpreter, but tokenStream is a static field that is set
                // to the shared token stream before every evaluation.
                CalculatorInterpreter walker = new CalculatorInterpreter(messagesModel);
                CalculatorInterpreter.tokenStream = tokens;
                walker.evaluate(tree, mods, runId, wells[i].getId(), wells[i].getName(), varNames, varMap, resultValues, varNamesResult, wellVarResults, results);
                
                // Results are keyed by well name, so two wells sharing a name keep only the later
                // map.
                calculator_results.put(wells[i].getName(), results);
                
                t.commit();
                session.flush();
                session.clear();
                
                session.close();
              }
              catch (PersistentException e)
              {
                // A failed evaluation rolls back its transaction and the loop continues with the
                // next well.
                t.rollback();
                session.close();
                logger.log(Level.SEVERE, "", e);
              }
              catch (Exception e)
              {
                t.rollback();
                session.close();
                logger.log(Level.SEVERE, "", e);
              }
            }
            catch (PersistentException e)
            {
              logger.log(Level.SEVERE, "", e);
              try
              {
                ObteTecPersistentManager.instance().disposePersistentManager();
              }
              catch (Exception e1)
              {
                logger.log(Level.SEVERE, "", e1);
              }
            }
            catch (Exception e)
            {
              logger.log(Level.SEVERE, "", e);
            }
            // The array write follows every well's transaction, including one that was rolled
            // back. It passes the lists in the positions run() uses for result ids, segment
            // lengths and series.
            try
            {
              Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
              hibSession.doWork(new DoubleArrayBatchWriter(resultValues, varNamesResult, wellVarResults));
              
              resultValues = null;
              wellVarResults = null;
              varNamesResult = null;
              
              hibSession.flush();
              hibSession.clear();
              hibSession.close();
              ObteTecPersistentManager.instance().getSession().flush();
              ObteTecPersistentManager.instance().getSession().clear();
              ObteTecPersistentManager.instance().getSession().close();
            }
            catch (PersistentException e)
            {
              logger.log(Level.SEVERE, "", e);
            }
          }
          logger.log(Level.FINE, "loadEstimatorRunValues  " + runId + " " + System.nanoTime());
          
          // Estimator values for all wells are written once, after the loop.
          EstimatorDataStore.writeEstimatorValues(calculator_results, runId);
          logger.log(Level.FINE, "end loadEstimatorRunValues  " + runId + " " + System.nanoTime());
        }
        else {
          logger.log(Level.SEVERE, "syntax error");
          throw new TreeMessageError("syntax error");
        }
      }
      catch (DetailError e) {
        // These handlers and the RewriteEmptyStreamException one only log, so calculate() returns
        // normally to run().
        logger.log(Level.SEVERE, "", e);
      }
      catch (PayloadError e) {
        logger.log(Level.SEVERE, "", e);
      }
      catch (RecognitionException e)
      {
        logger.log(Level.SEVERE, "", e);
        // An exception thrown from a catch block is not caught by its sibling catches, so this
        // TreeMessageError and the one below reach the caller.
        throw new TreeMessageError(e);
      } catch (EmptyError e) {
        logger.log(Level.SEVERE, "", e);
        throw new TreeMessageError("syntax error: cannot use break without enclosing scope");
      } catch (RewriteEmptyStreamException e) {
        logger.log(Level.SEVERE, "", e);
      }
    }
  }
  
  /**
   * Sets the status of this loader's Run row in its own session and transaction, under the
   * mainModel lock. Failures are logged and not thrown, so the caller continues either way.
   */
  private void setRunStatus(String status)
  {
    synchronized (this.mainModel)
    {
      logger.log(Level.FINE, "synch 8 result " + this.runId + " " + System.nanoTime());
      try
      {
        PersistentSession session = ObteTecPersistentManager.instance().getSession();
        PersistentTransaction transaction = session.beginTransaction();
        try
        {
          // The Run row is loaded by this loader's runId and saved with the new status; the commit
          // makes the change visible to other sessions.
          Run run = Run.getRunByORMID(this.runId);
          logger.log(Level.FINE, "setstatus " + status + " " + run.getId());
          
          run.setStatus(status);
          run.save();
          transaction.commit();
          session.flush();
          session.clear();
        }
        catch (PersistentException e)
        {
          transaction.rollback();
          logger.log(Level.SEVERE, "", e);
        } catch (Exception e) {
          transaction.rollback();
          logger.log(Level.SEVERE, "", e);
        }
        finally {
          session.close();
        }
      } catch (PersistentException e1) {
        // When the session cannot be obtained, the persistent manager is disposed after the
        // failure is logged.
        logger.log(Level.SEVERE, "", e1);
        try {
          ObteTecPersistentManager.instance().disposePersistentManager();
        }
        catch (Exception e) {
          logger.log(Level.SEVERE, "", e);
        }
      }
      catch (Exception e) {
        logger.log(Level.SEVERE, "", e);
      }
    }
  }
}
