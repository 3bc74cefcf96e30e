/*
 * Backs the scoping runs view with an editable table of modifier values, with one row per active
 * modifier and one column per modified run. openData queries active modifiers and runs with status
 * Modified, both ordered by id, and fills a table model with the stored values. saveData runs the
 * same queries and copies the cells back onto the matching stored values in one transaction. Both
 * methods match rows and columns by name, so saveData relies on openData having built the current
 * table from the same query results.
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
import org.orm.PersistentTransaction;

public class ScopingRunsModel extends BasicDataModel {
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected int nRuns;
    protected int nSimultaneous;
    protected double[][] runValues;
    private ScopingRunsTableModel defaultTableModel = null;

	private static final Logger log = Logger.getLogger("ObteTec");

    public ScopingRunsModel() {
        super(false);
    }

    public void setRunValues(double[][] runValues) {
        double[][] oldValue = this.runValues;
        this.runValues = runValues;
        propertyChangeSupport.firePropertyChange("runValues", oldValue, runValues);
    }

    public int getNSimultaneous() {
        return nSimultaneous;
    }

    /**
     * PropertyChangeSupport only fires when the old and new values differ, so setting the same
     * count twice notifies listeners once.
     */
    public void setNSimultaneous(int n) {
        int oldValue = nSimultaneous;
        nSimultaneous = n;
        propertyChangeSupport.firePropertyChange("NSimultaneous", oldValue, nSimultaneous);
    }

    public int getNRuns() {
        return nRuns;
    }

    public void setNRuns(int n) {
        int oldValue = nRuns;
        nRuns = n;
        propertyChangeSupport.firePropertyChange("NRuns", oldValue, nRuns);
    }

    /**
     * The event goes from false to true, and since these always differ, every call notifies
     * listeners.
     */
    public void dataChanged() {
    	propertyChangeSupport.firePropertyChange("update", false, true);
    }

    /**
     * Returns early when no project is open, which leaves the previous table model in place.
     */
    public void openData() {
    	if (!((ObteTec) getApplication()).getProjectOpen()) return;

		try {
			Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			ObteTecPersistentManager.instance().getSession().beginTransaction();
			try {
				Modifier[] modifiers = Modifier.listModifierByQuery("Modifier.active='true'", "Modifier.id");
				Run [] runs = Run.listRunByQuery("Run.status='Modified'", "Run.id");
				Vector<Object> columnNames = new Vector<Object>();
				Vector<Object> names = new Vector<Object>();
				columnNames.add("Modifier");
				for (int i = 0; i < runs.length; i++){
					columnNames.add(runs[i].getName());
				}

				// Every cell starts as null, so a modifier with no stored value for a run shows an
				// empty cell.
				Vector<Vector<Object>> data = new Vector<Vector<Object>>(modifiers.length);
				for (int i = 0; i < modifiers.length; i++){
					names.add(modifiers[i].getName());
					Vector<Object> row = new Vector<Object>(runs.length+1);
					row.add(modifiers[i].getName());
					for (int j = 0; j < runs.length; j++){
						row.add(null);
					}
					data.add(row);
				}

				ModifierValue[] dataValues = ModifierValue.listModifierValueByQuery(null, null);
				for (int i = 0; i<dataValues.length; i++){
					// Here row is the column index and col is the row index. Because columnNames
					// starts with the Modifier header, the first run maps straight to table column
					// 1. indexOf takes the first match, so duplicate names land on the first
					// entry. Values for inactive modifiers or unmodified runs give -1 and are
					// skipped.
					int row = columnNames.indexOf(dataValues[i].getRun().getName());
					int col = names.indexOf(dataValues[i].getModifier().getName());
					if (row > -1 && col > -1){
						double d = dataValues[i].getValue();
						// Real modifiers keep the double. Any other type is rounded and stored as
						// an Integer, so 2.6 becomes 3 and -2.5 becomes -2.
						String s = modifiers[col].getNumber_type();
						if (s.equals("Real"))
							data.get(col).set(row, d);
						else
							data.get(col).set(row, Math.round((float)d));
					}
				}
				setDefaultTableModel(new ScopingRunsTableModel(data, columnNames));
			} catch (PersistentException pe) {
				log.log(Level.SEVERE, "", pe);
			} catch (Exception e) {
				log.log(Level.SEVERE, "", e);
			}

			// The session is flushed, cleared and closed even when loading failed, because
			// exceptions in the block above are caught and logged there.
			session.flush();
			session.clear();
			session.close();
			ObteTecPersistentManager.instance().getSession().flush();
			ObteTecPersistentManager.instance().getSession().clear();
			ObteTecPersistentManager.instance().getSession().close();
		} catch (PersistentException pe) {
			log.log(Level.SEVERE, "", pe);
		} catch (Exception e) {
			log.log(Level.SEVERE, "", e);
		}
    }

    /**
     * Only values whose run and modifier still appear in the current queries are updated. Any
     * failure rolls back every save made in this call.
     */
    public void saveData() {
		PersistentTransaction t;
    	if (!((ObteTec) getApplication()).getProjectOpen()) return;

		try {
			t = ObteTecPersistentManager.instance().getSession().beginTransaction();
			try {
				Modifier[] modifiers = Modifier.listModifierByQuery("Modifier.active='true'", "Modifier.id");
				Run [] runs = Run.listRunByQuery("Run.status='Modified'", "Run.id");
				Vector<Object> columnNames = new Vector<Object>();
				Vector<Object> names = new Vector<Object>();
				// Unlike openData, no header is added here, so positions are zero-based.
				for (int i = 0; i < runs.length; i++){
					columnNames.add(runs[i].getName());
				}
				for (int i = 0; i < modifiers.length; i++){
					names.add(modifiers[i].getName());
				}
				ModifierValue[] dataValues = ModifierValue.listModifierValueByQuery(null, null);
				for (int i = 0; i<dataValues.length; i++){
					int row = columnNames.indexOf(dataValues[i].getRun().getName());
					int col = names.indexOf(dataValues[i].getModifier().getName());
					if (row > -1 && col > -1){
						// Column 0 of the table holds the modifier name.
						Object d = defaultTableModel.getValueAt(col,row+1);
						// A cell may hold a Double, an Integer as loaded for whole-number
						// modifiers, or a String. A null cell or any other type throws, and the
						// catch below rolls back the transaction.
						double dd = d instanceof Double ? (Double)d : (d instanceof Integer ? ((Integer) d).doubleValue() : Double.parseDouble((String)d));
						dataValues[i].setValue(dd);
						dataValues[i].save();
					}
				}
				t.commit();
			} catch (Exception pe) {
				t.rollback();
				log.log(Level.SEVERE, "", pe);
			}
		} catch (PersistentException pe) {
			log.log(Level.SEVERE, "", pe);
		} catch (Exception e) {
			log.log(Level.SEVERE, "", e);
		}
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public ScopingRunsTableModel getDefaultTableModel() {
        return defaultTableModel;
    }

    public void setDefaultTableModel(ScopingRunsTableModel defaultTableModel) {
        this.defaultTableModel = defaultTableModel;
    }

    // Scoping runs table model.
    class ScopingRunsTableModel extends DefaultTableModel {
    	public ScopingRunsTableModel(Vector<Vector<Object>> data, Vector<Object> names){
    		super(data, names);
		}

        /**
         * The modifier name column is read-only; every run column can be edited.
         */
        public boolean isCellEditable(int row, int column) {
            switch (column) {
                case 0:
                    return false;
                default:
                    return true;
            }
        }

		/**
		 * Run columns report Double, so the table edits and renders them as numbers.
		 */
		public Class<?> getColumnClass(int column) {
            if (column == 0){
            	return String.class;
            } else {
            	return Double.class;
            }
        }
    }
}
