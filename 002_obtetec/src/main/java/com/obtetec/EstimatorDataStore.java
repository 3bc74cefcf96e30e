package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.RFT;
import com.obtetec.data.Run;
import com.obtetec.data.RunCriteria;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;

import java.io.Serializable;
import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

/**
 * datastore for the estimator points, these have type history/prediction/optimise,
 * timed or depth based, with a value for every run.
 * In addition they have history values, indicating the "real" observed value.
 */
public class EstimatorDataStore implements Serializable{
	public static int flushCount = 0;

	public static String xmlParserProperty = "com.ibm.xml.parser";

	/**
	 * All methods log the exceptions they catch here at SEVERE and return normally instead of
	 * rethrowing.
	 */
	private final static Logger logger = Logger.getLogger("ObteTec");

	public static int bufferSize = 8192;

	public static Connection connection = null;

	/**
	 * insert a new EstimatorPoint into the database
	 * 
	 * @param variable    variable name
	 * @param well        well name
	 * @param history     is a history point
	 * @param prediction  is a prediction point
	 * @param optimise    is an optimisation point
	 * @param historyValue the measured history value
	 * @param depth       the depth in well, or the time if no RFT is given
	 * @param rftId       the internal RFT id
	 * @param tolerance   matching tolerance
	 * @param period      period this point is in
	 *
	 * @return the newly created EstimatorPoint object
	 */
	public static EstimatorPoint addEstimatorPoint(String variable,
			String well, boolean history, boolean prediction,
			boolean optimise, double historyValue, double depth, Integer rftId, double tolerance, int period) {

		EstimatorPoint result = null;
		Integer pointId = null;
		PersistentTransaction t = null;

		try {
			org.hibernate.Session hSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			t = ObteTecPersistentManager.instance()
					.getSession().beginTransaction();
			// check if variable exists
			WellVariable wellVariable = null;

			WellVariableCriteria crit = new WellVariableCriteria();
			crit.name.eq(variable);

			wellVariable = WellVariable.loadWellVariableByCriteria(crit);

			if (wellVariable == null) {
				wellVariable = WellVariable.createWellVariable();
				wellVariable.setName(variable);
				wellVariable.save();
			}
			// check if well exists
			Well estimatorWell = null;

			WellCriteria wellCrit = new WellCriteria();
			wellCrit.name.eq(well);
			estimatorWell = Well.loadWellByCriteria(wellCrit);

			if (estimatorWell == null) {
				estimatorWell = Well.createWell();
				estimatorWell.setName(well);
				estimatorWell.save();
			}
			try {
				// create a new point and save with all variables set
				result = EstimatorPoint.createEstimatorPoint();
				EstimatorPoint pt = result;

				// History takes precedence over Prediction, then Optimise; with all three flags
				// false the type is left unset.
				if (history) {
					pt.setType("History");
					pt.setHistoryValue(historyValue);
				}
				else if (prediction) {
					pt.setType("Prediction");
					pt.setHistoryValue(null);
				}
				else if (optimise) {
					pt.setType("Optimise");
					pt.setHistoryValue(null);
				}

				pt.setTolerance(new Double(tolerance));
				// RFT points keep time at 0 and store the depth argument as depth. Timed points
				// store the same argument as time, so its meaning depends on whether rftId is
				// given.
				if (rftId != null){
					pt.setTime(0d);
					RFT filterRFT = RFT.getRFTByORMID(rftId);
					pt.setRFT(filterRFT);
					pt.setDepth(new Double(depth));
				}
				else{
					pt.setTime(new Double(depth));
				}
				if (history || !(prediction || optimise)) {
					pt.setHistoryValue(historyValue);
				}
				pt.setVariable(wellVariable);
				pt.setWell(estimatorWell);
				pt.setPeriod(period);
				pt.save();
				// The id is kept because the RFT link below runs after this session is closed. It
				// stays null if the save failed.
				pointId = pt.getId();

				t.commit();

			}
			catch (PersistentException ex) {
				t.rollback();
				logger.log(Level.SEVERE, "", ex);
			}
			catch (Exception ex) {
				logger.log(Level.SEVERE, "", ex);
			}

			hSession.flush();
			hSession.clear();
			hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex1) {
			logger.log(Level.SEVERE, "", ex1);
			rollbackAndClose(t);
		}
		catch (Exception ex1) {
			logger.log(Level.SEVERE, "", ex1);
			rollbackAndClose(t);
		}

		// link the new point to its RFT

		if (rftId != null) {
			// The RFT link is written by raw SQL work in a new session after the commit, so the
			// point row already exists when it is updated.
			try {
				org.hibernate.Session hSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
		        RFT rft = RFT.getRFTByORMID(rftId);
		        Integer rftValue = rft.getId();
				EstimatorPointRftUpdater rifUpdater = new EstimatorPointRftUpdater(pointId, rftValue);
				hSession.doWork(rifUpdater);
		        hSession.flush();
		        hSession.clear();
		        hSession.close();
			} catch (PersistentException e) {
				logger.log(Level.SEVERE, "", e);
			}
		}

		return result;
	}
	/*
	 * This method deletes the variable points and run values of all points of given type
	 *
	 * @param the type of the points to be deleted
	 *
	 */
	public static void deleteVariablePoints(String type) {
		 try {

			org.hibernate.Session hSession = ObteTecPersistentManager
					.instance().getSession().getHibernateSession();
			// Run values are deleted and flushed before the points they refer to; keep this order.
			EstimatorRunValueDeleter point_del = new EstimatorRunValueDeleter(type);
	        hSession.doWork(point_del);
	        hSession.flush();

			EstimatorPointDeleter point_del2 = new EstimatorPointDeleter(type);
	        hSession.doWork(point_del2);
	        hSession.flush();

	        hSession.clear();
	        hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex) {
			logger.log(Level.SEVERE, "", ex);
		}
	}

	/*
	 * deleteRunValues
	 *
	 * Delete the given estimator point and its run values
	 */
	public static void deleteRunValues(int pointId) {
		try {

			org.hibernate.Session hSession = ObteTecPersistentManager
					.instance().getSession().
					getHibernateSession();
			// Same order as deleteVariablePoints: first the point's run values, then the point
			// itself.
			EstimatorRunValuePointDeleter removeCmd = new EstimatorRunValuePointDeleter(pointId);
			hSession.doWork(removeCmd);
			hSession.flush();

			EstimatorPointByIdDeleter removeCmd2 = new EstimatorPointByIdDeleter(pointId);
			hSession.doWork(removeCmd2);
			hSession.flush();
			hSession.clear();
			hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex) {
			logger.log(Level.SEVERE, "", ex);
		}

	}

	/*
	 * clearAllEstimatorData
	 *
	 * Run both purges on one session
	 */
	public static void clearAllEstimatorData() {
		try {
			org.hibernate.Session hSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			// The value purge runs and is flushed before the main purge; keep this order.
			ModifierValuePurge valuePurge = new ModifierValuePurge();
			hSession.doWork(valuePurge);
			hSession.flush();

			ModifierPurge purge = new ModifierPurge();
			hSession.doWork(purge);

			hSession.flush();
			hSession.clear();
			hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex) {
			logger.log(Level.SEVERE, "", ex);
		}
	}

	/*
	 * run the purge for each of the given well names
	 */
	public static void deleteWellsByName(ArrayList wells) {
		try {

			org.hibernate.Session hSession = ObteTecPersistentManager
					.instance().getSession().getHibernateSession();

			// Elements are cast to String, so the list must hold only well names. All purges share
			// one session and one flush.
			for (int i = 0; i < wells.size(); i++) {
				RunPurge runPurge = new RunPurge((String)wells.get(i));
				hSession.doWork(runPurge);
			}
			hSession.flush();
			hSession.clear();
			hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex) {
			logger.log(Level.SEVERE, "", ex);
		}
	}


	/*
	 * Re-calculate history and response values.
	 *
	 * @param type type of point calculation to do:  History, Prediction, Optimise, All
	 *
	 */
	public static void recalculateHistoryValues(String type) {
		try {

			// remove existing
			org.hibernate.Session hSession = ObteTecPersistentManager
					.instance().getSession().getHibernateSession();
			// This removal runs in its own session. If it fails, the error is logged and the
			// recalculation below still runs.
			EstimatorRunValueDeleter point_del = new EstimatorRunValueDeleter(type);
	        hSession.doWork(point_del);
	        hSession.flush();

	        hSession.clear();
	        hSession.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (PersistentException ex) {
			logger.log(Level.SEVERE, "", ex);
		}

		PersistentTransaction t = null;
		try {
			// recalculate
			org.hibernate.Session session = ObteTecPersistentManager
					.instance().getSession().getHibernateSession();
			t = ObteTecPersistentManager.instance()
					.getSession().beginTransaction();

			// get all of the points for given type, note that type = All is
			// treated as all estimator point types
			final EstimatorPoint[] points = EstimatorPoint.listEstimatorPointByQuery(
					null, null);

			// get all runs
			Run[] runOutput = Run.listRunByQuery(null, null);

			for (int j = 0; j < points.length; j++) {

				if ( (type.equals("All")) ||
						(type.equals(points[j].getType())) ) {

					Well well = points[j].getWell();
					WellVariable variable = points[j].getVariable();

                    boolean isRFT = false;
                    // -1 marks a timed point for the loaders, and isRFT tells them whether the
                    // lookup value is a depth or a time.
                    int rftId = -1;
                    // time holds the depth for RFT points
                    Double depth = points[j].getTime();
                    RFT rft = points[j].getRFT();
                    if (rft != null) {
                    	isRFT = true;
                    	depth = points[j].getDepth();
                    	rftId = rft.getId();
                    }

					WellRunSeriesLoader loader = new WellRunSeriesLoader(
							well.getId(),
							variable.getId(), depth, rftId, isRFT);
					session.doWork(loader);
					HashMap<Integer, Double> results = loader.getResults();
					for (int i = 0; i < runOutput.length; i++) {

						double d;
						// Runs missing from the loader results get NaN, and no run value is
						// written for them.
						if (results.containsKey(runOutput[i].getId())) {
							d = results.get(runOutput[i].getId());
						}
						else {
							d = Double.NaN;
						}

						if (Double.isNaN(d) == false) {
							EstimatorRunValue runValue = EstimatorRunValue.
									createEstimatorRunValue();
							runValue.setEstimatorPoint(points[j]);
							runValue.setRun(runOutput[i]);
							runValue.setValue(d);
							runValue.save();
						}
					}
					// Only History points refresh their observed value. A NaN from the loader
					// keeps the stored value.
					if ("History".equals(points[j].getType())) {
						WellTypedSeriesLoader tsLoader = new
								WellTypedSeriesLoader(
										well.getId(),
										variable.getId(),
										depth, rftId, isRFT);
						session.doWork(tsLoader);
						if (Double.isNaN(tsLoader.getValue()) == false) {
							points[j].setHistoryValue(tsLoader.getValue());
							points[j].save();
						}
					}
				}
			}
			t.commit();

			session.flush();
	        session.clear();
	        session.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();

		}
		catch (Throwable ex) {
			logger.log(Level.SEVERE, "", ex);
			rollbackAndClose(t);
		}
	}


	/**
	 * writeRunValues - Write out EstimatorRunValue objects for the given EstimatorPoint
	 *
	 * @param point the required EstimatorPoint
	 */
	public static void writeRunValues(EstimatorPoint point) {

		PersistentTransaction t = null;
		try {

			org.hibernate.Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			t = ObteTecPersistentManager.instance().getSession().beginTransaction();

			RunCriteria runCriteria = new RunCriteria();
			// Only runs with status "Complete" get values, and one loader query is made per run.
			runCriteria.status.eq("Complete");
			Run[] runOutput = runCriteria.listRun();

			Well well = point.getWell();
			WellVariable variable = point.getVariable();

			int rftId = -1;
			boolean isRFT = false;
			Double depth = point.getTime(); // use space for depth values
			RFT rft = point.getRFT();
			if (rft != null) {
				isRFT = true;
				depth = point.getDepth();
				rftId = rft.getId();
			}

			for (int i = 0; i < runOutput.length; i++) {

				WellTypedSeriesLoader loader = new WellTypedSeriesLoader(well.
						getId(),
						variable.getId(), depth, runOutput[i].getId(), rftId, isRFT);
				session.doWork(loader);
				if (Double.isNaN(loader.getValue()) == false) {
					EstimatorRunValue runValue = EstimatorRunValue.
							createEstimatorRunValue();
					runValue.setEstimatorPoint(point);
					runValue.setRun(runOutput[i]);
					runValue.setValue(loader.getValue());
					runValue.save();
				}
			}
			t.commit();
			session.flush();
			session.clear();
			session.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();

		}
		catch (Throwable ex) {
			logger.log(Level.SEVERE, "", ex);
			rollbackAndClose(t);
		}
	}

	/**
	 * writes the estimator values for a new completed run
	 *
	 * @param wellRFTs map of well names to maps of variable names to value lists;
	 * for RFT points the well map is first keyed by the RFT time
	 * @param runId id of the completed run
	 */
	public static void writeEstimatorValues(
			HashMap wellRFTs, int runId) {

		// The start and end nanoTime entries let FINE logging time this method.
		logger.log(Level.FINE, "start write estimator values  " + runId + " " + System.nanoTime());
		PersistentTransaction t = null;
		try {

			org.hibernate.Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			t = ObteTecPersistentManager.instance().getSession().beginTransaction();

			// get the point objects
			final EstimatorPoint[] points = EstimatorPoint.listEstimatorPointByQuery(
					null, null);

			Run runOutput = Run.getRunByORMID(runId);

			// create a temp map of the rft times to id for linking up
			java.util.List<Object> rftTimes = new java.util.ArrayList<Object>();
			java.util.List<Integer> rftIds = new java.util.ArrayList<Integer>();
			HashMap<Object, Integer> rftTimeMap = new HashMap<Object, Integer>();
			RFT[] rfts = RFT.listRFTByQuery(null, null);

			for (int i = 0; i < rfts.length; i++) {
				rftTimes.add(rfts[i].getRFTTime());
				rftIds.add(rfts[i].getId());
				rftTimeMap.put(rfts[i].getRFTTime(), rfts[i].getId());
			}

			// for every point, check if any value exists in the rftValues
			for (int i = 0; i < points.length; i++) {

				Well well = points[i].getWell();
				WellVariable variable = points[i].getVariable();
				Double depth = points[i].getTime(); // use space for depth values
				RFT rft = points[i].getRFT();
				int rftIndex = -1;
				boolean isRFT = false;
				if (rft != null) {
					isRFT = true;
					depth = points[i].getDepth();
					rftIndex = rft.getId();
				}

				// now load value from the given lists instead of a new query
				java.util.List<Float> depths;
				java.util.List<Float> values;
				double foundValue = Double.NaN;

				// if we're even in the map for well/variable
				if (wellRFTs.containsKey(well.getName())) {

					HashMap runLocalMap = wellRFTs;
					HashMap wellMap = (HashMap) runLocalMap.get(well.getName());

					// for RFT points the well map is looked up by the RFT time
					if (isRFT) {
						// For RFT points the well map holds one map per RFT time. This lookup can
						// give null when the run had no values at that time.
						wellMap = (HashMap) runLocalMap.get(well.getName());
						wellMap = (HashMap) wellMap.get(rft.getRFTTime());
					}

					// continue if this map has values
					if ((wellMap != null) && (wellMap.containsKey(variable.getName()))) {

						// get the values for var/well/run
						values = (ArrayList<Float>) wellMap.get(variable.getName());
						depths = null;

						// could be two types of depth: "Time" for timed points
						// and "Depth" for RFT points
						if ((isRFT) && (wellMap.containsKey("Depth"))) {
							depths = (ArrayList<Float>) wellMap.get("Depth");
						}
						else if ((isRFT == false) && (wellMap.containsKey("Time"))) {
							depths = (ArrayList<Float>) wellMap.get("Time");
						}

						// have values?
						if ((values != null) && (depths != null)) {

							double lastDepth = 0;
							double lastValue = 0;
							double newDepth = 0;
							double newValue = 0;

							for (int g = 0; g < values.size(); g++) {

								// without a time the first value is taken
								if (depth == null) {
									foundValue = values.get(g);
									break;
								}

								newValue = values.get(g);
								newDepth = (double)depth;

								// value and its time/depth
								double x = values.get(g);
								double y = depths.get(g);

								// no point in interpolating if they're super close
								double tolerance = 1e-7d;
								// This is a relative difference, with the divisor floored at
								// 0.0001 so a zero sample time can't divide by zero. Example:
								// sample 1000, requested 1000.00005 gives 5e-8, below 1e-7, so the
								// sample is used directly.
								double actualTolerance = (Math.abs(y - newDepth)) / Math.max(y, 0.0001);
								if ((actualTolerance < tolerance)) {
									foundValue = x;
									break;
								}
								else {

									// Interpolation is linear between the previous sample and the
									// first later one, and g > 0 keeps the initial lastDepth of 0
									// out of it. Example: (10, 2) and (20, 4) at time 15 give 2 +
									// 5 * 2 / 10 = 3. A time before the first sample finds no
									// value.
									if ((g > 0) && (y > newDepth) && (newDepth > lastDepth)) {
										// interpolate simple
										foundValue = lastValue +
												((newDepth - lastDepth) *
												 (x - lastValue)
												 /
												 (y - lastDepth));
										break;
									}

									lastDepth = y;
									lastValue = x;
								}

								// very special case if we're at end end of the data and
								// we have no better value: match up!
								if ((g == (values.size() - 1)) &&
									(actualTolerance < 1e-5d)) {
									foundValue = newValue;
									break;
								}
							}
						}
					}
				}

				// No run value is written when nothing matched.
				if (Double.isNaN(foundValue) == false) {

					EstimatorRunValue runValue = EstimatorRunValue.createEstimatorRunValue();
					runValue.setEstimatorPoint(points[i]);
					runValue.setRun(runOutput);
					runValue.setValue(foundValue);
					runValue.save();
				}
			}
			t.commit();

			session.flush();
			session.clear();
			session.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (Throwable ex) {
			logger.log(Level.SEVERE, "", ex);
			rollbackAndClose(t);
		}
		logger.log(Level.FINE, "end write estimator values  " + runId + " " + System.nanoTime());
	}


	/**
	 * Interpolates values for required time or takes the first value if no time is given
	 * @param dependantTime the required time, or null
	 * @param orderedValues result set holding the time series, read from its next row
	 * @param rs result set holding the value series
	 * @return the found value, NaN if none
	 */
	public static double interpolateValue(Double dependantTime, ResultSet orderedValues, ResultSet rs) {

		double result = Double.NaN;
        try {

            double foundValue = Double.NaN;
            boolean lastValueFound = false;

            // the values for the variable series
			int firstRepeats = rs.getInt("firstRepeats");
			Array dbArray = rs.getArray("doubleArray");

            if (dependantTime == null) {
                if (dbArray == null) {
                    return result;
                }
                // no time given: take the first value
            	Object[] b = (Object[])dbArray.getArray();
                // The arrays hold Float elements. Without a time only the first one is used.
                foundValue = ((Float)b[0]).doubleValue();
                lastValueFound = true;
            }
            else {

            		// orderedValues is moved one row forward here, so it must sit just before its
            		// time row.
            		orderedValues.next();
            		int secFirstRepeats = orderedValues.getInt("firstRepeats");

    		        Object[] array;
            		Object[] secondArray;

            		Array secondDbArray = orderedValues.getArray("doubleArray");

            		if ((dbArray != null) && (secondDbArray != null)){
                		array = (Object[])dbArray.getArray();
                		secondArray = (Object[])secondDbArray.getArray();
            		}
            		else{
            			// no value
            			return result;
            		}

            		// the leading entries are repeated, so the indices only
            		// advance once the repeats are passed
                    double lastValue = 0;
                    double lastDepth = 0;
                    int rep = 0;
            		int j = 0;
            		// rep and j stay at index 0 for the first firstRepeats and secFirstRepeats
            		// steps respectively. Example: 3 values with firstRepeats 2 run i = 0..3 with
            		// rep = 0, 0, 1, 2, so rep ends on the last index.
            		for (int i = 0; i < array.length + firstRepeats - 1; i++){

            			if (i > firstRepeats - 1){
            				rep++;
            			}

            			if (i > secFirstRepeats - 1){
            				j++;
            			}
            			// Once the time index passes the end of its array, the remaining steps do
            			// nothing.
            			if ((j < secondArray.length)
            				){

                            double a = ((Float)array[rep]).doubleValue();
                            double b = ((Float)secondArray[j]).doubleValue();

                            // These are the same tolerance and interpolation rules as in
                            // writeEstimatorValues.
                            double tolerance = 1e-7d;

                            // account for tolerance
                            double actualTolerance = (Math.abs(b -
                                    dependantTime.doubleValue())) / Math.max(b, 0.0001);

                            // close enough to the required time
                            if ((actualTolerance < tolerance)
                               ) {
                                foundValue = a;
                                lastValueFound = true;
                                break;
                            }

                            if ((i > 0) && (b > dependantTime.doubleValue()) && (dependantTime.doubleValue() > lastDepth)){
                                // interpolate simple
                                foundValue = lastValue + ( (dependantTime.doubleValue() - lastDepth) *
                                                                  (a - lastValue)
                                                                  /
                                                                  (b - lastDepth));
                                lastValueFound = true;
                                break;
                            }

                            lastDepth = b;
                            lastValue = a;

                            // this is a very special case where the data just doesnt match up equal and we're at the last
                            // value and it was near so we're good
                            if ((i == (array.length + firstRepeats - 2)) &&
                                (actualTolerance < 1e-5d)) {
                                foundValue = a;
                                lastValueFound = true;
                                break;
                            }
                        }
                    }
            }

            // NaN is returned when no sample matched, when either array is null, or after an
            // SQLException.
            if (lastValueFound == false) {
                foundValue = Double.NaN;
            }
            result = foundValue;
        }
        catch (SQLException ex) {
			logger.log(Level.SEVERE, "", ex);
        }
		return result;
	}

	private static void rollbackAndClose(PersistentTransaction t) {
		try {
			if (t != null) {
				t.rollback();
			}
		}
		catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}
		try {
			ObteTecPersistentManager.instance().getSession().close();
		}
		catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}
	}

	static Logger getLogger() {
		return logger;
	}
}
