/*
 * Holds refinement run settings, namely a run count, a simultaneous count and a value matrix, with
 * property-change notification. It also builds a table of modifier values for each modified run
 * from the persistence layer. openData queries runs whose status is Modified for the columns and
 * active modifiers for the rows, fills each cell with one lookup, and stores the result for
 * getDefaultTableModel. Listeners added through addPropertyChangeListener receive the setter
 * events and the update event from dataChanged.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierCriteria;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ModifierValueCriteria;
import com.obtetec.data.Run;
import com.obtetec.data.RunCriteria;
import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import org.hibernate.Session;
import org.orm.PersistentException;

public class RefinementRunsModel extends BasicDataModel {

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected int nRuns;   // Total number of runs
    protected int nSimultaneous;  // Number of simultaneous runs
    /**
     * Set only through setRunValues, which stores the reference to the caller's array.
     */
    protected double[][] runValues;
    /**
     * Null until openData finishes without an exception; replaced without firing any property
     * event.
     */
    private DefaultTableModel defaultTableModel = null;

    public RefinementRunsModel(){
        super(false);
    }

    public void setRunValues(double[][] runValues){
        double[][] oldRunValues = this.runValues;
        this.runValues = runValues;
        // PropertyChangeSupport compares old and new values with equals, which for arrays is
        // identity: passing the same array again fires nothing, while a new array with equal
        // contents still fires.
        propertyChangeSupport.firePropertyChange("runValues", oldRunValues, runValues);
    }

    public int getNSimultaneous(){
        return nSimultaneous;
    }

    public void setNSimultaneous(int nSimultaneous){
        int oldNSimultaneous = this.nSimultaneous;
        this.nSimultaneous = nSimultaneous;
        // The int values are boxed, so setting the current count again fires no event.
        propertyChangeSupport.firePropertyChange("NSimultaneous", oldNSimultaneous, nSimultaneous);
    }

    public int getNRuns(){
        return nRuns;
    }

    public void setNRuns(int nRuns){
        int oldNRuns = this.nRuns;
        this.nRuns = nRuns;
        propertyChangeSupport.firePropertyChange("NRuns",oldNRuns, nRuns);
    }

    public void dataChanged(){
        // Old false and new true always differ, so every call notifies listeners; views listen for
        // the name update to reload.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void openData(){
        // With no project open it returns at once and leaves the table model unchanged.
        if (!((ObteTec) getApplication()).getProjectOpen())
            {
            return;
        }
        try{
            Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            ObteTecPersistentManager.instance().getSession().beginTransaction();
            
            try{
                // Columns: "Modifier" followed by one column per modified run
                java.util.Vector columnNames = new java.util.Vector();
                // Column 0 holds the modifier name, followed by one column for each run found;
                // with 4 modified runs the table has 5 columns.
                columnNames.add("Modifier");
                RunCriteria criteria = new RunCriteria();
                criteria.status.eq("Modified");
                Run[] run = criteria.listRun();
                for (int i = 0; i < run.length; i++){
                    columnNames.add(run[i].getName());
                }
                ModifierCriteria modifierCriteria = new ModifierCriteria();
                modifierCriteria.active.eq(true);
                Modifier[] modifiers = modifierCriteria.listModifier();
                java.util.Vector modifierValues = new java.util.Vector();
                // One row per active modifier and one lookup per run within that row, so 3
                // modifiers and 4 runs give 12 lookups and a 3-by-5 table.
                for (int i = 0; i < modifiers.length; i++){
                    java.util.Vector rowVector = new java.util.Vector();
                    rowVector.add(modifiers[i].getName());
                    for (int j = 0; j < run.length; j++){
                        ModifierValueCriteria modifierValueCriteria = new ModifierValueCriteria();
                        modifierValueCriteria.createRunCriteria().name.eq(run[j].getName());
                        modifierValueCriteria.createModifierCriteria().name.eq(modifiers[i].getName());
                        // Matched by run name and modifier name; an exception from the lookup, or
                        // a null result reaching getValue, aborts the whole build.
                        ModifierValue modifierValue = ModifierValue.loadModifierValueByCriteria(modifierValueCriteria);
                        rowVector.add(modifierValue.getValue());
                    }
                    modifierValues.add(rowVector);
                }
                // Set only after every row is built, so a failure partway through keeps the
                // previous table model rather than a partial one.
                setDefaultTableModel(new DefaultTableModel(modifierValues, columnNames));
            }catch (PersistentException ex){
                log.log(Level.SEVERE, "", ex);
            }finally{
                // Runs on success and on error: both the Hibernate session and the manager's
                // session are flushed, cleared and closed.
                session.flush();
                session.clear();
                session.close();
                ObteTecPersistentManager.instance().getSession().flush();
                ObteTecPersistentManager.instance().getSession().clear();
                ObteTecPersistentManager.instance().getSession().close();
            }
        }catch (PersistentException ex){
            log.log(Level.SEVERE, "", ex);
        }catch (Exception ex){
            log.log(Level.SEVERE, "", ex);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener){
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener){
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    private static final Logger log = Logger.getLogger("ObteTec");

    /**
     * @return the defaultTableModel
     */
    public DefaultTableModel getDefaultTableModel(){
        return defaultTableModel;
    }

    /**
     * @param defaultTableModel the defaultTableModel to set
     */
    public void setDefaultTableModel(DefaultTableModel defaultTableModel){
        this.defaultTableModel = defaultTableModel;
    }
}
