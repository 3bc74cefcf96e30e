/*
 * Loads modifier values from the persistence layer into a read-only table. The table has one row
 * per active modifier and one column per completed run, after a leading "Modifier" name column.
 * openData builds and stores the table, and callers read it back through getDefaultTableModel.
 * dataChanged sends an "update" event to listeners registered through this class's own
 * PropertyChangeSupport.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import org.hibernate.Session;
import org.orm.PersistentException;

public class ModifierValuesModel extends BasicDataModel {

    /**
     * Separate from any listener list in BasicDataModel; the add, remove and get listener methods
     * here all go through it.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Null until openData first succeeds; a later load that fails keeps the last table.
     */
    private ModifierValuesTableModel defaultTableModel = null;
    private static final Logger log = Logger.getLogger("ObteTec");
    
    public ModifierValuesModel() {
        super(false);
        
    }
    
    public void dataChanged() {
        // The old and new values differ, so PropertyChangeSupport delivers the event on every
        // call.
        getPropertyChangeSupport().firePropertyChange("update", false, true);
    }

    // Builds a modifier-by-run table holding the value of each active modifier in each completed run.
    public void openData() {

        // Without an open project, nothing is loaded and the stored table stays as it was.
        if(!((ObteTec)this.getApplication()).getProjectOpen())
        {
           return; 
        }
        try {
                Session hibSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            try {
                ObteTecPersistentManager.instance().getSession().beginTransaction();
            try {
                
                // Both queries are ordered by id, so rows follow modifier ids and columns follow
                // run ids.
                Modifier[] modifiers = Modifier.listModifierByQuery("Modifier.active='true'", "Modifier.id");
                Run[] runs = Run.listRunByQuery("Run.status='Complete'", "Run.id");
                Vector runModel = new Vector();
                Vector modifierModel = new Vector();
                // Column 0 holds modifier names, so run i sits in column i + 1; for runs A and B
                // the headers are Modifier, A, B.
                runModel.add("Modifier");
                for(int i=0; i<runs.length; i++)
                {
                runModel.add(runs[i].getName());
                }
                // Each row starts as the modifier name followed by one null per run; cells with no
                // stored value stay null.
                Vector tableModel = new Vector(modifiers.length);
                for(int rowModel=0; rowModel<modifiers.length; rowModel++)
                {
                modifierModel.add(modifiers[rowModel].getName());
                Vector rowVector = new Vector(runs.length + 1);
                rowVector.add(modifiers[rowModel].getName());
                for(int colModel=0; colModel<runs.length; colModel++)
                {
                    rowVector.add(null);
                }
                tableModel.add(rowVector);
                }
                
                // Values are placed by name lookups. A value whose run or modifier name is not
                // among the loaded headers gets index -1 and is skipped, and with duplicate names
                // indexOf picks the first match. For example, with runs A and B, a value for
                // modifier M in run B lands in M's row, column 2.
                ModifierValue[] modifierValues = ModifierValue.listModifierValueByQuery(null, null);
                for(int valueIndex = 0; valueIndex<modifierValues.length; valueIndex++)
                {
                    int colIndex = runModel.indexOf(modifierValues[valueIndex].getRun().getName());
                    int rowIndex = modifierModel.indexOf(modifierValues[valueIndex].getModifier().getName());
                    if(colIndex > -1 && rowIndex > -1)
                    {
                    ((Vector)tableModel.get(rowIndex)).set(colIndex, modifierValues[valueIndex].getValue());
                    }
                }
                
            // Only replaces the stored reference; no event fires here, and listeners hear of
            // changes only through dataChanged.
            setDefaultTableModel(new ModifierValuesTableModel(tableModel, runModel));
            } catch (PersistentException ex) {
                log.log( Level.SEVERE, "", ex);
            } catch (Exception e)
            {
            log.log( Level.SEVERE, "", e);
            }
                hibSession.flush();
                hibSession.clear();
                ObteTecPersistentManager.instance().getSession().flush();
                ObteTecPersistentManager.instance().getSession().clear();
            } finally {
                // Both sessions are closed whether or not the flush and clear succeeded.
                hibSession.close();
                ObteTecPersistentManager.instance().getSession().close();
            }

        } catch (PersistentException e) {
            log.log( Level.SEVERE, "", e);
        }catch (Exception e) {
            log.log( Level.SEVERE, "", e);
        }

        
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }
    
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return getPropertyChangeSupport().getPropertyChangeListeners();
    }
    
    /**
     * @return the defaultTableModel
     */
    public ModifierValuesTableModel getDefaultTableModel() {
        return defaultTableModel;
    }

    /**
     * @param defaultTableModel the defaultTableModel to set
     */
    public void setDefaultTableModel(ModifierValuesTableModel defaultTableModel) {
        this.defaultTableModel = defaultTableModel;
    }

    /**
     * @return the propertyChangeSupport
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    // Read-only table of modifier values.
    class ModifierValuesTableModel extends DefaultTableModel {
        
        public ModifierValuesTableModel(Vector rows, Vector columnNames) {
            super(rows, columnNames);
        }
        
        /**
         * Returns false for every cell, so the table cannot be edited.
         */
        public boolean isCellEditable(int row, int column)
        {
        return false;
        }
    }
}
