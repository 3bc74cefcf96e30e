/*
 * Builds two grids of per-run quality figures from the stored estimator points and the completed
 * runs. Once a project is open, openData picks History or Optimise mode, gives each point a row
 * and each run a column, and fills each cell with a difference scaled by the point's tolerance. It
 * also adds the per-run totals to a separate header grid. Callers read the grids through the
 * getters after openData, and listeners hear "addRun" and "update" events.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorPointCriteria;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.BasicDataModel;
import com.jidesoft.grid.DefaultMultiTableModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.orm.PersistentException;

/**
 * Holds the run id last passed to addRun, the two grids that openData rebuilds, and the mode flag
 * that openData sets.
 */
public class QualitiesModel extends BasicDataModel
{
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	protected int runId;
	private QualityTableModel mainMultiTableModel;
	private QualityTableModel headerMultiTableModel;
	/**
	 * Starts true, and openData overwrites it once it has read the estimator points.
	 */
	private boolean history = true;
	
	/** The QualitiesModel's logging Logger. */
	private static final Logger log = Logger.getLogger("ObteTec");

	public QualitiesModel()
	{
		super(false);
	}

	/**
	 * Sends the old and new id. PropertyChangeSupport sends nothing when they are equal, so adding
	 * the current run again notifies no one.
	 */
	public void addRun(int runId)
	{
		int runId1 = this.runId;
		this.runId = runId;
		propertyChangeSupport.firePropertyChange( "addRun", runId1, runId );
	}
	
	/**
	 * false and true always differ, so every call reaches the listeners.
	 */
	public void dataChanged()
	{
		propertyChangeSupport.firePropertyChange( "update", false, true );
		
	}
	
	public void openData()
	{
		if (!((ObteTec) getApplication()).getProjectOpen())
			return;
		// Empty models are set before any query, so if loading throws, the getters return empty
		// grids rather than those from the last load.
		mainMultiTableModel = new QualityTableModel();
		headerMultiTableModel = new QualityTableModel();
		try
		{
			Session hs = com.obtetec.data.ObteTecPersistentManager.instance().getSession().getHibernateSession();
			ObteTecPersistentManager.instance().getSession().beginTransaction();
			try
			{
				// check whether any history points exist
				EstimatorPoint[] criteria = EstimatorPoint
						.listEstimatorPointByQuery(null, null);
				// One point of type History is enough to switch the whole view to history mode;
				// otherwise only Optimise points are listed.
				boolean hist = false;
				for (int i = 0; i < criteria.length; i++)
				{
					String t = criteria[i].getType();
					if (t.equals("History"))
					{
						hist = true;
					}
				}
				setHistory(hist);
				EstimatorPointCriteria c = new EstimatorPointCriteria();
				 
				if (hist)
					c.type.eq("History");
				else
					c.type.eq("Optimise");
				EstimatorPoint[] estimatorPoints = c.listEstimatorPoint();
				// Only complete runs become columns, ordered by id. A value from any other run has
				// no column, so it is logged and left out.
				Run[] runs = Run.listRunByQuery("Run.status='Complete'", "Run.id");
				// Column 0 holds the point label, so run i sits at column i+1, and a found column
				// index ri maps to slot ri-1 in the per-run arrays.
				Vector runNames = new Vector();
				runNames.add("Estimator");
				double[] maxDiff = new double[runs.length];
				double[] sumAbsDiff = new double[runs.length];
				double[] sumSqDiff = new double[runs.length];
				double[] logLikelihood = new double[runs.length];
				for (int i = 0; i < runs.length; i++)
				{
					runNames.add(runs[i].getName());
					maxDiff[i] = -Double.MAX_VALUE;
					sumAbsDiff[i] = 0;
					sumSqDiff[i] = 0;
					logLikelihood[i] = 0;
				}
				Vector data = new Vector();
				Vector headerData = new Vector();
				Vector logRow = new Vector(runs.length+1);
				Vector avgRow = new Vector(runs.length+1);
				Vector sumRow = new Vector(runs.length+1);
				Vector maxRow = new Vector(runs.length+1);
				if (hist)
				{
					logRow.add("Log Likelihood");
					avgRow.add("Average");
					sumRow.add("Sum Squares");
					maxRow.add("Max");
				}
				else
					logRow.add("Objective");
				for (int i = 0; i < runs.length; i++)
				{
					logRow.add("Unknown");
					if (hist)
					{
						avgRow.add("Unknown");
						sumRow.add("Unknown");
						maxRow.add("Unknown");
					}
				}
				headerData.add(logRow);
				if (hist)
				{
					headerData.add(avgRow);
					headerData.add(sumRow);
					headerData.add(maxRow);
				}
				// Marks cells that still lack a value, so totals appear only for runs that every
				// point covers.
				boolean[][] unknown = new boolean[estimatorPoints.length][runs.length];
				for (int e = 0; e < estimatorPoints.length; e++)
				{
					estimatorPoints[e].refresh();
					EstimatorRunValue[] runValues = estimatorPoints[e].estimatorRunValue.toArray();
					Vector row = new Vector(runs.length + 1);
					if (estimatorPoints[e].getRFT() != null)
						row.add(estimatorPoints[e].getWell().getName() +" "+estimatorPoints[e].getVariable().getName()+" "+estimatorPoints[e].getRFT().getRFTTime()+" "+estimatorPoints[e].getDepth());
					else
						row.add(estimatorPoints[e].getWell().getName() +" "+estimatorPoints[e].getVariable().getName()+" "+estimatorPoints[e].getTime());
					for (int i = 0; i < runs.length; i++)
					{
						row.add("Unknown");
						unknown[e][i] = true;
					}
					for (int r = 0; r < runValues.length; r++)
					{
						String name = runValues[r].getRun().getName();
						// Found by name, so if two complete runs share a name, both values land in
						// the first run's column.
						int ri = runNames.indexOf(name);
						if (ri < 0)
						{
							log.log(Level.FINE, "Run " + name + " not found");
						}
						double tol = estimatorPoints[e].getTolerance();
						double diff;
						if (hist)
						{
							double histValue = estimatorPoints[e].getHistoryValue();
							// The absolute miss in tolerance units: history 10, value 13 and
							// tolerance 2 give 1.5. The average and the sum of squares divide by
							// the point count as they add up.
							diff = Math.abs((runValues[r].getValue() - histValue)/tol);
							if (ri >= 0)
							{
								maxDiff[ri - 1] = Math.max(diff, maxDiff[ri - 1]);
								sumAbsDiff[ri - 1] += diff/estimatorPoints.length;
								sumSqDiff[ri - 1] += diff*diff/estimatorPoints.length;
								// log likelihood
								double diff0 = diff - 1;
								double diff1 = diff + 1;
								double logProb1 = MaternKernels.logNormalCdf(diff1);
								double logProb0 = MaternKernels.logNormalCdf(diff0);
								double logTerm;  // log(exp(logProb1) - exp(logProb0))
								// Each branch takes the log of the mass between diff-1 and diff+1
								// from the logNormalCdf values. The last branch is the direct
								// form, equal to log(exp(logProb1)-exp(logProb0)), and diff 1.5
								// lands there. Above 10 the arguments are negated and swapped; by
								// the symmetry of the normal CDF this gives the same mass while
								// keeping both values away from one. Between 6 and 10 the gap
								// between the two logs stands in for the gap in probability, since
								// the log of a CDF near one is close to minus its tail.
								if (diff0 > 10)
								{
									// evaluate with the negated differences
									logProb0 = MaternKernels.logNormalCdf(-diff1);
									logProb1 = MaternKernels.logNormalCdf(-diff0);
									logTerm = logProb1 + Math
											.log(1 - Math.exp(logProb0 - logProb1));
								}
								else if (diff0 > 6)
									logTerm = logProb1 + Math
											.log(logProb1 - logProb0);
								else
									logTerm = logProb1 + Math
											.log(1 - Math.exp(logProb0 - logProb1));
								logLikelihood[ri - 1] += logTerm - MaternKernels.logTruncConst;
							}
						}					
						else
						{
							// In Optimise mode the signed value divided by the tolerance is summed
							// per run into the Objective row; for example, value 4 and tolerance
							// 0.5 add 8.
							diff = runValues[r].getValue()/tol;
							if (ri >= 0)
								logLikelihood[ri - 1] += diff;
						}
						if (ri >= 0)
							row.set(ri, String.format("%.2f", diff));
						if (ri >= 0)
							unknown[e][ri - 1] = false;
					}
					data.add(row);
				}
				for (int i = 0; i < runs.length; i++)
				{
					// only fill in the totals when every point has a value for this run
					boolean process = true;
					for (int e = 0; e < estimatorPoints.length; e++)
						if (unknown[e][i])
						{
							process = false;
							break;
						}
					// Header row 0 is logRow. The other header rows are written through the same
					// Vector objects that were added to headerData.
					if (process)
					{
						((Vector)headerData.get(0)).set(i+1, String.format("%.2f", logLikelihood[i]));
						log.log(Level.FINE, "Run "+runNames.get(i+1)+" LL "+logLikelihood[i]);
						if (hist)
						{
							avgRow.set(i+1, String.format("%.2f", sumAbsDiff[i]));
							sumRow.set(i+1, String.format("%.2f", sumSqDiff[i]));
							maxRow.set(i+1, String.format("%.2f", maxDiff[i]));
						}
					}
					
				}
				// Both grids use runNames as their column names, so a column index means the same
				// run in each.
				mainMultiTableModel = new QualityTableModel();
				mainMultiTableModel.setDataVector(data, runNames);
				headerMultiTableModel = new QualityTableModel();
				headerMultiTableModel.setDataVector(headerData, runNames);
			}
			catch (PersistentException e)
			{
				log.log(Level.SEVERE, "", e); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				log.log(Level.SEVERE, "", e); //$NON-NLS-1$
			}
			// Runs whether or not loading failed, because the inner catches swallow the exception.
			// The Hibernate session is flushed, cleared and closed, then the manager's session.
			hs.flush();
			hs.clear();
			hs.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();

		} catch (PersistentException e)
		{
			log.log(Level.SEVERE, "", e); //$NON-NLS-1$
		}catch (Exception e)
		{
			log.log(Level.SEVERE, "", e); //$NON-NLS-1$
		}
			
	}
	
	public class QualityTableModel extends DefaultMultiTableModel
	{
		public QualityTableModel()
		{
			super();
		}
		
		/**
		 * Returns 1 for the label column and 0 for every run column, which marks which columns are
		 * headers.
		 */
		public int getColumnType(int col)
		{
			// first column is the row header
			if (col < 1)
				return 1;
			return 0;
		}
	}

	/**
	 * Null until openData gets past the project check. Each load replaces the grid rather than
	 * updating it, so a reference holds old data after the next openData.
	 */
	public QualityTableModel getMainMultiTableModel()
	{
		return mainMultiTableModel;
	}

	public QualityTableModel getHeaderMultiTableModel()
	{
		return headerMultiTableModel;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener p) {
        propertyChangeSupport.addPropertyChangeListener( p );
	}
	public void removePropertyChangeListener(PropertyChangeListener p )
	{
        propertyChangeSupport.removePropertyChangeListener( p );
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
