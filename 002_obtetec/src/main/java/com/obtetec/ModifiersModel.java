/*
 * Loads every Modifier record into an editable table and writes the edits back, serving as the
 * data model for a modifier editing view. openData reads the modifiers in a persistence session,
 * builds a ten-column ModifierTableModel and registers this object as that table's listener.
 * saveData walks the table rows, reloads each Modifier by the name in column 0 and saves every row
 * in one transaction. Table edits reach listeners as a "PROP_DEFAULTTABLEMODEL" property change,
 * and dataChanged announces an "update"; both load and save do nothing when the application
 * reports no open project.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierCriteria;
import com.jidesoft.app.framework.BasicDataModel;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.hibernate.Session;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class ModifiersModel extends BasicDataModel implements TableModelListener {

    /*
     * notify model views of changes
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Null until openData succeeds; a saveData call before then fails inside its inner try, which
     * rolls back and logs.
     */
    private ModifierTableModel defaultTableModel = null;
    private static final Logger log = Logger.getLogger("ObteTec");

    public ModifiersModel() {
        super(false);
    }

    /**
     * The old and new values differ (false, true), so the event is always fired.
     */
    public void dataChanged() {
        // notify all views that our data has changed!
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void openData() {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        try {
            // A transaction is begun, but openData only reads and never commits it.
            Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            ObteTecPersistentManager.instance().getSession().beginTransaction();
            ModifierCriteria criteria = null;
            try {
                criteria = new ModifierCriteria();
                Modifier[] modifiers = criteria.listModifier();
                int numrows = modifiers.length;
                Vector rows = new Vector();
                Vector columnNames = new Vector();
                // The column order set here is the index contract used by saveData and by
                // ModifierTableModel: 0 is the name, 1 to 3 the numeric range, 5 the active flag.
                columnNames.add("Name");
                columnNames.add("Min");
                columnNames.add("Max");
                columnNames.add("Most");
                columnNames.add("Number");
                columnNames.add("Active");
                columnNames.add("Transform");
                columnNames.add("Shape");
                columnNames.add("Type");
                columnNames.add("Strings");
                for (int i = 0; i < modifiers.length; i++) {
                    Vector ModifierValues = new Vector();
                    ModifierValues.add(modifiers[i].getName());
                    // Min, Max and Most start as Double even though the column class is String;
                    // saveData accepts either type.
                    ModifierValues.add(new Double(modifiers[i].getRangemin()));
                    ModifierValues.add(new Double(modifiers[i].getRangemax()));
                    ModifierValues.add(new Double(modifiers[i].getRangemost()));
                    ModifierValues.add(modifiers[i].getNumber_type());
                    ModifierValues.add(new Boolean(modifiers[i].getActive()));
                    ModifierValues.add(modifiers[i].getTransform());
                    ModifierValues.add(modifiers[i].getShape());
                    ModifierValues.add(modifiers[i].getType());
                    ModifierValues.add(modifiers[i].getString_list());
                    rows.add(ModifierValues);
                }
                setDefaultTableModel(new ModifierTableModel(rows, columnNames));
                // The listener is attached to each new table model, so edits to the current table
                // reach tableChanged.
                getDefaultTableModel().addTableModelListener(this);
            } catch (PersistentException ex) {
                log.log(Level.SEVERE, "", ex);
            } catch (Exception e) {
                log.log(Level.SEVERE, "", e);
            }
            // Cleanup runs even when listing failed, because the inner catches absorb the
            // exception; an exception during cleanup goes to the outer catches.
            session.flush();
            session.clear();
            session.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
        } catch (PersistentException ex) {
            log.log(Level.SEVERE, "", ex);
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    public void saveData() {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        try {
            Session session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
            /* The table model mirrors the Modifier data edited in the Modifiers form.
             * Each Modifier is loaded by its unique name and the edited values saved.
             */
            try {
                int modifiers = getDefaultTableModel().getRowCount();
                for (int i = 0; i < modifiers; i++) {
                    // Column 0 is read-only in ModifierTableModel, so the name is a stable key for
                    // finding the record.
                    String name = (String) getDefaultTableModel().getValueAt(i, 0);
                    ModifierCriteria modifierCriteria = new ModifierCriteria();
                    modifierCriteria.name.eq(name);
                    Modifier mod = Modifier.loadModifierByCriteria(modifierCriteria);
                    double min;
                    // A cell still holding its loaded value is a Double, such as 0.5; a cell
                    // edited to "2" is a String and parses to 2.0. A non-numeric string throws and
                    // sends the whole save to rollback.
                    if (getDefaultTableModel().getValueAt(i, 1) instanceof Double) {
                        min = (Double) getDefaultTableModel().getValueAt(i, 1);
                    } else {
                        min = Double.parseDouble((String) getDefaultTableModel().getValueAt(i, 1));
                    }
                    double max;
                    if (getDefaultTableModel().getValueAt(i, 2) instanceof Double) {
                        max = (Double) getDefaultTableModel().getValueAt(i, 2);
                    } else {
                        max = Double.parseDouble((String) getDefaultTableModel().getValueAt(i, 2));
                    }
                    double most;
                    if (getDefaultTableModel().getValueAt(i, 3) instanceof Double) {
                        most = (Double) getDefaultTableModel().getValueAt(i, 3);
                    } else {
                        most = Double.parseDouble((String) getDefaultTableModel().getValueAt(i, 3));
                    }
                    mod.setRangemin(min);
                    mod.setRangemax(max);
                    mod.setRangemost(most);
                    mod.setNumber_type((String) getDefaultTableModel().getValueAt(i, 4));
                    // The cast works because column 5 is loaded as a Boolean and edited through a
                    // checkbox.
                    mod.setActive((Boolean) getDefaultTableModel().getValueAt(i, 5));
                    mod.setTransform((String) getDefaultTableModel().getValueAt(i, 6));
                    mod.setShape((String) getDefaultTableModel().getValueAt(i, 7));
                    mod.setType((String) getDefaultTableModel().getValueAt(i, 8));
                    mod.setString_list((String) getDefaultTableModel().getValueAt(i, 9));
                    // Each row is saved here, but the commit happens once after the loop, so a
                    // failure on any row rolls back the rows before it as well.
                    mod.save();
                }
                t.commit();
            } catch (Exception ex) {
                t.rollback();
                log.log(Level.SEVERE, "", ex);
            }
            session.flush();
            session.clear();
            session.close();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
        } catch (PersistentException ex) {
            log.log(Level.SEVERE, "", ex);
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * @return the defaultTableModel
     */
    public ModifierTableModel getDefaultTableModel() {
        return defaultTableModel;
    }

    /**
     * @param defaultTableModel the defaultTableModel to set
     */
    public void setDefaultTableModel(ModifierTableModel defaultTableModel) {
        this.defaultTableModel = defaultTableModel;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Old and new are both null, and PropertyChangeSupport still fires in that case; the event
        // carries no data, so listeners must read the table again.
        propertyChangeSupport.firePropertyChange("PROP_DEFAULTTABLEMODEL", null, null);
    }

    //TableModel that builds and maintains the Modifier table data displayed on the
    //view.
    class ModifierTableModel extends DefaultContextSensitiveTableModel {

        /**
         * Each element of rows is a Vector of cell values in the same order as headings.
         */
        public ModifierTableModel(Vector rows, Vector headings) {
            super(rows, headings);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Every column except the name is editable.
            switch (column) {
                case 0:
                    return false;
                default:
                    return true;
            }
        }

        @Override
        public EditorContext getEditorContextAt(int row, int column) {
            // The Active column gets the checkbox editor context; every other column returns null
            // and so uses the default editor.
            if (column == 5) {
                return BooleanCheckBoxCellEditor.CONTEXT;
            }
            return null;
        }

        // override to provide CellRender and CellEditor
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column except column 5 reports String, so edited numeric cells come back as
            // strings, which is why saveData parses them.
            Class<?> classType;
            switch (columnIndex) {
                case 5: {
                    classType = Boolean.class;
                    break;
                }
                default:
                    classType = String.class;
            }
            return classType;
        }

        // override to provide CellRender and CellEditor
        public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
            // Gives the same class as getColumnClass whatever the row, so rendering and editing
            // match across the whole column.
            Class<?> classType;
            switch (columnIndex) {
                case 5: {
                    classType = Boolean.class;
                    break;
                }
                default:
                    classType = String.class;
            }
            return classType;
        }
    }
}
