package com.obtetec;

import com.obtetec.data.Calculation;
import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.hibernate.Session;
import org.orm.PersistentException;

/**
 * Represents the model in the MVC of the data for filtering Calculations.
 */
public class CalcFilterModel implements DataModel {
    
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private int maxCalc;
    private int minCalc;
    private int highCalc;
    private int lowCalc;
    private CalcFilterTableModel calcFilterTableModel = null;
    private GUIApplication application;
    private ArrayList chartList = new ArrayList();
    
    /**
     * The handler is built here so openData can register it on both the table model and this
     * model.
     */
    public CalcFilterModel() {
        calcFilterModelEventHandler =
                new CalcFilterModelEventHandler(this);
    }
    
    public CalcFilterModel(String name) {
        calcFilterModelEventHandler =
                new CalcFilterModelEventHandler(this);
        
        setName(name);
    }
    
    /**
     * Must be called before openData or saveData. Those methods cast the application to ObteTec,
     * so any other type fails there.
     */
    public void init(DesktopApplication application) {
        
        this.application = (GUIApplication) application;
        
    }
    
    /**
     * Fires the PropertyChangeListeners in event of a dataChanged event.
     */
    public void dataChanged() {
        
        // The old and new values differ, so listeners always get this event. The handler then
        // reapplies the low/high range to the table.
        propertyChangeSupport.firePropertyChange("update", false, true);
        
    }
    
    /**
     * Adds the given PropertyChangeListener to the CalcFilterModel's collection of listeners.
     * @param listener PropertyChangeListener which is sent an event every time a property is changed.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        
        propertyChangeSupport.addPropertyChangeListener(listener);
        
    }
    
    /**
     * Removes the given PropertyChangeListener to the CalcFilterModel's collection of listeners.
     * @param listener PropertyChangeListener to remove from the CalcFilterModel's
     * collection of listeners.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        
        propertyChangeSupport.removePropertyChangeListener(listener);
        
    }
    
    /**
     * Properly processes PropertyChangeEvents for this CalcFilterModel.
     * @param event PropertyChangeEvent corresponding to a PropertyChangeEvent
     * for this CalcFilterModel.
     */
    private void calcFilterModelPropertyChange(PropertyChangeEvent event) {
        
        updateTable();
        
    }
    
    /**
     * Properly processes TableModelEvents for this CalcFilterModel.
     * @param event TableModelEvent corresponding to a TableEvent for this CalcFilterModel.
     */
    private void calcFilterModelTableChange(TableModelEvent event) {
        
        updateChart(event);
        
    }
    
    public int getMaxCalc() {
        
        return maxCalc;
        
    }
    
    /**
     * PropertyChangeSupport fires only when the old and new values differ, so setting the same
     * value again triggers no table update.
     */
    public void setMaxCalc(int value) {
        
        int oldValue = maxCalc;
        
        maxCalc = value;
        propertyChangeSupport.firePropertyChange("PROP_MAXCALC", oldValue, value);
        
    }
    
    public int getMinCalc() {
        
        return minCalc;
        
    }
    
    public void setMinCalc(int value) {
        
        int oldValue = minCalc;
        
        minCalc = value;
        propertyChangeSupport.firePropertyChange("PROP_MINCALC", oldValue, value);
        
    }
    
    public int getHighCalc() {
        
        return highCalc;
        
    }
    
    /**
     * highCalc is the 1-based, inclusive upper bound that updateTable uses.
     */
    public void setHighCalc(int value) {
        
        int oldValue = highCalc;
        
        highCalc = value;
        propertyChangeSupport.firePropertyChange("PROP_HIGHCALC", oldValue, value);
        
    }
    
    public int getLowCalc() {
        
        return lowCalc;
        
    }
    
    /**
     * lowCalc is the 1-based, inclusive lower bound that updateTable uses.
     */
    public void setLowCalc(int value) {
        
        int oldValue = lowCalc;
        
        lowCalc = value;
        propertyChangeSupport.firePropertyChange("PROP_LOWCALC", oldValue, value);
        
    }
    
    public CalcFilterTableModel getCalcFilterTableModel() {
        
        return calcFilterTableModel;
        
    }
    
    public void setCalcFilterTableModel(CalcFilterTableModel value) {
        
        CalcFilterTableModel oldValue = calcFilterTableModel;
        
        calcFilterTableModel = value;
        propertyChangeSupport.firePropertyChange("PROP_CALCFILTERTABLEMODEL",
                oldValue, value);
        
    }
    
    /**
     * CalcFilterModelEventHandler is the class that handles all TableModelEvents and PropertyChangeEvents for
     * the CalcFilterModel.
     */
    class CalcFilterModelEventHandler
    implements TableModelListener, PropertyChangeListener {
        
        final CalcFilterModel calcFilterModel;
        
        private CalcFilterModelEventHandler(CalcFilterModel calcFilterModel) {
            
            this.calcFilterModel = calcFilterModel;
            
        }
        
        /**
         * Calls calcFilterModelTableChange() method of the CalcFilterModel on a TableModelEvent.
         * @param event TableModelEvent for the CalcFilterModelEventHandler.
         */
        public void tableChanged(TableModelEvent event) {
            
            // Ignores events from any table model other than the current one, such as one replaced
            // by a later openData that still holds this listener.
            if (event.getSource()
            != calcFilterModel.getCalcFilterTableModel()) {
                return;
            }
            
            // Only cell updates are forwarded. Inserts and deletes are not.
            if (event.getType() == TableModelEvent.UPDATE) {
                calcFilterModel.calcFilterModelTableChange(event);
            }
            
        }
        
        /**
         * Calls calcFilterModelPropertyChange() method of the CalcFilterModel on a PropertyChangeEvent.
         * @param event PropertyChangeEvent for the CalcFilterModelEventHandler.
         */
        public void propertyChange(PropertyChangeEvent event) {
            
            if (event.getSource() == calcFilterModel) {
                calcFilterModel.calcFilterModelPropertyChange(event);
            }
            
        }
    }
    
    class CalcFilterTableModel extends DefaultContextSensitiveTableModel {
        
        final CalcFilterModel calcFilterModel;
        
        public CalcFilterTableModel(CalcFilterModel calcFilterModel,
                Vector rows, Vector columns) {
            
            super(rows, columns);
            this.calcFilterModel = calcFilterModel;
            
        }
        
        /**
         * Checks if a Cell is editable.
         * @param rowIndex int for the row index of the Cell.
         * @param columnIndex int for the column index of the Cell.
         * @return True if the Cell is editable, false otherwise.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            
            // Column 0 holds the calculation id and is read-only. Column 1 is the Visible flag.
            switch (columnIndex) {
                
                case 0:
                    return false;
                    
                default:
                    return true;
                
            }
            
        }
        
        @Override
        public EditorContext getEditorContextAt(int rowIndex,
                int columnIndex) {
            
            // Column 1 gets a check box editor. Other columns use the default.
            if (columnIndex == 1) {
                return BooleanCheckBoxCellEditor.CONTEXT;
            } else {
                return null;
            }
            
        }
        
        public Class<?> getColumnClass(int columnIndex) {
            
            // Reporting Boolean here lets the table render column 1 as a check box.
            if (columnIndex == 1) {
                return Boolean.class;
            } else {
                return String.class;
            }
            
        }
        
        public Class<?> getCellClassAt(int rowIndex, int colIndex) {
            
            if (colIndex == 1) {
                return Boolean.class;
            } else {
                return String.class;
            }
            
        }
        
    }
    
    /**
     * Creates the persistent contents of the Table.
     */
    public void openData() {
        
        // Without an open project nothing is loaded, and the current table model is left
        // unchanged.
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        
        try {
            Session hSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            
            try {
            ObteTecPersistentManager.instance().getSession().beginTransaction();
            
            try {
                Calculation[] dbCalcs =
                        Calculation.listCalculationByQuery(null, null);
                Vector columns = new Vector();
                
                columns.add("Calculation");
                columns.add("Visible");
                
                Vector data = new Vector();
                
                // Each calculation becomes one row holding its id and its stored visible flag.
                for (int i = 0; i < dbCalcs.length; i++) {
                    Vector row = new Vector();
                    
                    row.add(dbCalcs[i].getId());
                    row.add(new Boolean(dbCalcs[i].getVisible()));
                    
                    data.add(row);
                }
                
                // The table model is installed before the listener is attached, so building it
                // sends nothing to updateChart.
                setCalcFilterTableModel(new CalcFilterTableModel(this, data, columns));
                
                getCalcFilterTableModel().addTableModelListener(
                        calcFilterModelEventHandler);
                
                // From here on, every change of min, max, low or high reruns updateTable. Example:
                // on a fresh model with 5 calculations, the first three setters leave every row
                // unchecked. setHighCalc(5) then checks all rows, which overwrites the stored
                // Visible flags.
                removePropertyChangeListener(calcFilterModelEventHandler);
                addPropertyChangeListener(calcFilterModelEventHandler);
                
                setMinCalc(1);
                setMaxCalc(dbCalcs.length);
                setLowCalc(1);
                setHighCalc(dbCalcs.length);
                
            } catch (PersistentException pe) {
                logger.log(Level.SEVERE, "", pe);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "", e);
            }
            
            hSession.flush();
            hSession.clear();
            } finally {
                hSession.close();
            }
            
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();
            
        } catch (PersistentException pe) {
            logger.log(Level.SEVERE, "", pe);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "", e);
        }
        
    }
    
    public void saveData() {
        
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        
    }
    
    /**
     * Determines if the model is the top-level model root of the application
     * document.
     * @return Boolean for whether or not the model is the top-level model root
     * of the application document.
     */
    public boolean isPrimary() {
        
        return false;
        
    }
    
    /**
     * Determines if the model was modified since the last saved state.
     * @return Boolean representing if the model was modified since the
     * last saved state.
     */
    public boolean isDirty() {
        
        return false;
        
    }
    
    public void setDirty(boolean dirty) {
        
        
    }
    
    /**
     * Determines if the model is a new model.
     * @return Boolean representing if the model is a new model.
     */
    public boolean isNew() {
        
        return false;
        
    }
    
    public void setNew(boolean isNew) {
        
    }
    
    /**
     * Determines if the model is closed.
     * @return Boolean representing if the model is closed.
     */
    public boolean isClosed() {
        
        return false;
        
    }
    
    /**
     * Gets the ImageIcon used for the model.
     * @return The ImageIcon used for the model.
     */
    public ImageIcon getIcon() {
        
        return null;
        
    }
    
    /**
     * Gets semanticName.
     * @return The semantic name for the model.
     */
    public String getSemanticName() {
        
        return null;
        
    }
    
    public void setSemanticName(String semanticName) {
        
    }
    
    /**
     * Gets name.
     * @return The name for the model.
     */
    public String getName() {
        
        return null;
        
    }
    
    public void setName(String name) {
        
    }
    
    /**
     * Gets the UndoManager for the model.
     * @return The UndoManager for the model.
     */
    public UndoManager getUndoManager() {
        
        return null;
        
    }
    
    public void setCriteria(Object criteria) {
        
    }
    
    /**
     * Gets criteria.
     * @return The Objects that contains information used to open/close data.
     */
    public Object getCriteria() {
        
        return null;
        
    }
    
    public void resetData() {
        
    }
    
    public void closeData() {
        
    }
    
    public void newData() {
        
    }
    
    /**
     * Not used but required for interface.
     */
    public void addUndoableEditListener(UndoableEditListener listener) {
        
    }
    
    /**
     * Not used but required for interface.
     */
    public void removeUndoableEditListener(UndoableEditListener listener) {
        
    }
    
    /**
     * Not used but required for interface.
     */
    public void postUndoableEdit(Object source, UndoableEdit edit) {
        
    }
    
    /**
     * Not used but required for interface.
     */
    public void undoableEditHappened(UndoableEditEvent event) {
        
    }
    
    public GUIApplication getApplication() {
        
        return application;
        
    }
    
    /**
     * Sets the list containing a reference to all the charts.
     */
    public void setChart(ArrayList charts) {
        
        // Keeps the caller's list itself, so later changes to that list are seen by updateChart.
        chartList = charts;
        
    }
    
    /**
     * Updates the ChartModel associated with a calculation to be visible or not visible.
     * @param event TableModelEvent of the changed visibility cell.
     */
    public void updateChart(TableModelEvent event) {
        
        // Assumes a single-cell update in the Visible column, as setValueAt produces. The cell
        // value must be a Boolean.
        int row = event.getFirstRow();
        int col = event.getColumn();
        boolean visible = ((Boolean)
        getCalcFilterTableModel().getValueAt(row, col)).booleanValue();
        // Chart models are looked up by this label. For example, id 7 gives "Calculation 7".
        String calculation = "Calculation " +
                getCalcFilterTableModel().getValueAt(row, 0);
        
        int i = 0;
        if (!(chartList.size() > 0)) {
            return;
        }
        for (i = 0; i < chartList.size(); i++) {
            Chart tempChart = (Chart)(chartList.get(i));
            if (tempChart != null) {
                // Only charts named "Prediction" change line visibility, but every non-null chart
                // is repainted.
                if (tempChart.getName().equals("Prediction")) {
                    ChartModel model = tempChart.getModel(calculation);
                    if (model != null) {
                        tempChart.getStyle(model).setLinesVisible(visible);
                    }
                }
                
                tempChart.repaint();
            }
        }
    }
    
    /**
     * Updates the visibility in the table for the calculations to be visible or not visible.
     */
    public void updateTable() {
        
        int i = 0;
        
        for (i = 0; i < getCalcFilterTableModel().getRowCount(); i++) {
            
            // Rows lowCalc through highCalc (1-based, inclusive) are checked and all others
            // cleared. Example: with low 2, high 4 and 6 rows, indices 1 to 3 are checked and 0, 4
            // and 5 are cleared. Each setValueAt fires an update that reaches updateChart for that
            // row.
            if (i<getLowCalc()-1) {
                getCalcFilterTableModel().setValueAt(false, i, 1);
            } else if (i<getHighCalc()) {
                getCalcFilterTableModel().setValueAt(true, i, 1);
            } else {
                getCalcFilterTableModel().setValueAt(false, i, 1);
            }
            
        }
        
    }
    
    private static final Logger logger = Logger.getLogger("ObteTec");
    
    /**
     * Set in both constructors, before any listener registration.
     */
    public CalcFilterModelEventHandler calcFilterModelEventHandler;
    
}
