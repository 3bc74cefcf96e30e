/*
 * Loads estimator points from the database into an editable Swing table, writes edited tolerance,
 * type and period back, and deletes rows the user picked. openData builds the table model and
 * registers this object as its listener, so every cell change is re-sent to property change
 * listeners. saveData and deleteData both read that table model, so openData must have succeeded
 * before either is called. Deletion also needs setDeletedRows to be given view row indices first.
 * openData and saveData return at once when the application reports no open project, and they log
 * failures instead of throwing them.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.jidesoft.app.framework.BasicDataModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.hibernate.Session;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class EstimatorPointsModel extends BasicDataModel implements TableModelListener
{
    /**
     * Sends the "update" and "PROP_DEFAULTTABLEMODEL" events to listeners registered through
     * addPropertyChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Null until openData succeeds, and replaced by a new instance on each later successful open.
     */
    private EstimatorPointsTableModel defaultTableModel = null;
    /**
     * View row indices set by the caller; deleteData overwrites them in place with model indices
     * and sorts them.
     */
    private int[] deletedRows = null;

    private static final Logger log = Logger.getLogger("ObteTec");

    public EstimatorPointsModel()
    {
        super(false);
    }

    public void dataChanged()
    {
        // The old and new values differ, so PropertyChangeSupport always delivers this event.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void deleteData()
    {
        // With no rows set, nothing is deleted.
        if (getDeletedRows() != null)
        {
            int[] modelDeletedRowsIndeces = getDeletedRows();
            if (modelDeletedRowsIndeces.length >= 0)
            {
                // convert view row indices to model row indices
                for (int currentRowIndex = 0; currentRowIndex < modelDeletedRowsIndeces.length; currentRowIndex++)
                {
                    // Maps each view index through any sorting or filtering wrappers down to the
                    // DefaultTableModel row, writing the result back into the same array.
                    modelDeletedRowsIndeces[currentRowIndex] = TableModelWrapperUtils.
                            getActualRowAt(getDefaultTableModel(), modelDeletedRowsIndeces[currentRowIndex], DefaultTableModel.class);
                }

                for (int currentSelectedRowIndex = 0; currentSelectedRowIndex < modelDeletedRowsIndeces.length; currentSelectedRowIndex++)
                {
                    // Column 0 holds the point id, and the run values stored for each id are
                    // removed before the table rows are.
                    EstimatorDataStore.deleteRunValues((int) getDefaultTableModel().getValueAt(modelDeletedRowsIndeces[currentSelectedRowIndex], 0));
                }

                // in revers order to sawe table from 'out of bonds' exceptions
                Arrays.sort(modelDeletedRowsIndeces);
                // Removing from the highest index down keeps the lower indices valid: for rows 2
                // and 5, removing 5 and then 2 hits both, while removing 2 first would shift old
                // row 5 to index 4.
                for (int currentRow = modelDeletedRowsIndeces.length - 1; currentRow >= 0; currentRow--)
                {
                    int index = modelDeletedRowsIndeces[currentRow];
                    getDefaultTableModel().removeRow(index);
                }
            } else
            {
                return;
            }
        } else
        {
            return;
        }
    }

    public void openData()
    {
        // With no open project the method returns and the previous table model stays in place.
        if (!((ObteTec) getApplication()).getProjectOpen())
            return;
        try
        {
            Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            ObteTecPersistentManager.instance().getSession().beginTransaction();

            try
            {
                EstimatorPoint[] emat = EstimatorPoint.listEstimatorPointByQuery(null, null);
                // One row per point, in the nine-column layout listed at the end of the file.
                Object[][] matr = new Object[emat.length][9];
                String[] name = new String[]{"id", "Well", "Variable", "Tolerance", "Time", "Depth", "Type", "History", "Period"};
                for (int i = 0; i < emat.length; i++)
                {
                    matr[i][0] = emat[i].getId();
                    matr[i][1] = emat[i].getWell().getName();
                    matr[i][2] = emat[i].getVariable().getName();
                    matr[i][3] = emat[i].getTolerance();
                    // A point with an RFT takes its time from the RFT and shows its depth; any
                    // other point uses its own time and shows an empty string as depth.
                    matr[i][4] = emat[i].getRFT() == null ? emat[i].getTime() : emat[i].getRFT().getRFTTime();
                    matr[i][5] = emat[i].getRFT() != null ? emat[i].getDepth() : "";
                    matr[i][6] = emat[i].getType();
                    matr[i][7] = emat[i].getHistoryValue();
                    matr[i][8] = emat[i].getPeriod();
                }
                // The setter fires no event, so listeners learn of the new model only through
                // their own calls to getDefaultTableModel.
                setDefaultTableModel(new EstimatorPointsTableModel(this, matr, name));

                // The listener is added after the rows are filled, so the initial load raises no
                // table change event.
                getDefaultTableModel().addTableModelListener(this);
            } catch (PersistentException esRScPrsExcept)
            {
                log.log(Level.SEVERE, "", esRScPrsExcept);
            } catch (Exception e)
            {
                log.log(Level.SEVERE, "", e);
            }
            // Reached whether or not loading failed, because the inner catches handle every
            // exception.
            hibSession.flush();
            hibSession.clear();
            hibSession.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
        } catch (PersistentException esRScPrsExcept)
        {
            log.log(Level.SEVERE, "", esRScPrsExcept);
        } catch (Exception e)
        {
            log.log(Level.SEVERE, "", e);
        }
    }

    public void saveData()
    {
        if (!((ObteTec) getApplication()).getProjectOpen())
            return;
        try
        {
            Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();

            try
            {
                // Each row is matched back to its stored point by the id in column 0, and only the
                // editable columns 3, 6 and 8 are written.
                for (int i = 0; i < getDefaultTableModel().getRowCount(); i++)
                {
                    EstimatorPoint estPoint = EstimatorPoint.getEstimatorPointByORMID((int) getDefaultTableModel().getValueAt(i, 0));
                    // A cell holds the loaded number, or a String once edited, so both forms are
                    // accepted. A value that does not parse rolls back the transaction in the
                    // inner catch.
                    estPoint.setTolerance(getDefaultTableModel().getValueAt(i, 3) instanceof Double ? (double) getDefaultTableModel().getValueAt(i, 3) : Double.parseDouble((String) getDefaultTableModel().getValueAt(i, 3)));
                    estPoint.setType((String) getDefaultTableModel().getValueAt(i, 6));
                    // The period cell takes the same two forms as tolerance, an Integer when
                    // loaded or a String once edited.
                    estPoint.setPeriod((getDefaultTableModel().getValueAt(i, 8) instanceof Integer) ? (int) getDefaultTableModel().getValueAt(i, 8) : Integer.parseInt((String) getDefaultTableModel().getValueAt(i, 8)));
                    estPoint.save();
                }
                // A single commit after all rows makes the save all or nothing.
                t.commit();
            } catch (Exception esRScPrsExcept)
            {
                // A failure on any row undoes the changes from earlier rows as well.
                t.rollback();
                log.log(Level.SEVERE, "", esRScPrsExcept);
            }
            hibSession.flush();
            hibSession.clear();
            hibSession.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
        } catch (PersistentException esRScPrsExcept)
        {
            log.log(Level.SEVERE, "", esRScPrsExcept);
        } catch (Exception e)
        {
            log.log(Level.SEVERE, "", e);
        }

    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    //-------------------------------Property getters/setters-----------------------------------------------//

    public EstimatorPointsTableModel getDefaultTableModel()
    {
        return defaultTableModel;
    }

    public void setDefaultTableModel(EstimatorPointsTableModel defaultTableModel)
    {
        this.defaultTableModel = defaultTableModel;
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Passing null for both values makes PropertyChangeSupport fire every time, so each table
        // edit reaches listeners.
        propertyChangeSupport.firePropertyChange("PROP_DEFAULTTABLEMODEL", null, null);
    }

    public int[] getDeletedRows()
    {
        return deletedRows;
    }

    public void setDeletedRows(int[] deletedRows)
    {
        // The array is stored as given, so deleteData later rewrites the caller's own array.
        this.deletedRows = deletedRows;
    }
}
/*Data model content:

0 id
1 well
2	variable
3	tolerance
4	time
5	depth
6	type
7	history
8	period
*/
