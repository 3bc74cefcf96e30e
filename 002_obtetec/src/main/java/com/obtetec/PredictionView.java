/*
 * A docking pane that shows prediction plots in a single-column table. initComponents gets the
 * PredictionModel registered for this pane and listens to it. It also places a placeholder table
 * in a scroll pane. When the model fires "update", updateView queries the EstimatorPoints of type
 * 'Prediction' ordered by id and fills a "Prediction" column with their ids. It then attaches
 * ChartCellRenderer and PredictionPlotCellEditor to that column. Nothing is rebuilt while no
 * project is open, and failures while building the table are logged.
 */
package com.obtetec;

import com.obtetec.data.EstimatorPoint;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.swing.JideScrollPane;

import java.awt.GridLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class PredictionView extends DataViewPane {
    
    private static final Logger log = Logger.getLogger("ObteTec");
    
    protected void initializeComponents() {
        initComponents();
    }
    
    public void updateView(DataModel dataModel) {
        try {
            // This check sits outside the logging try block, so an exception here, such as a
            // ClassCastException when the application is not an ObteTec, is rethrown to the caller
            // and not logged.
            if (!((ObteTec) this.getApplication()).getProjectOpen()) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            // The query keeps only rows whose type is 'Prediction' and orders them by id, so table
            // rows follow ascending id order.
            EstimatorPoint[] isos = EstimatorPoint.listEstimatorPointByQuery("EstimatorPoint.type='Prediction'", "EstimatorPoint.id");
            ChartCellRenderer isoPlotCellRenderer = new ChartCellRenderer();
            PredictionPlotCellEditor isoPlotCellEditor = new PredictionPlotCellEditor();
            isoPlotCellEditor.setApplication(getApplication());
            // Builds one row per point with its id in the only column; for example, three points
            // give a 3x1 array of their ids. An empty query result gives a table with no rows.
            Integer[][] data = new Integer[isos.length][1];
            String[] colHeaders = new String[1];

            colHeaders[0] = "Prediction";
            for (int i = 0; i < isos.length; i++) {
                data[i][0] = isos[i].getId();
            }
            DefaultTableModel tableModel = new DefaultTableModel(data, colHeaders);
            jideTable1.setModel(tableModel);
            // The loop covers the single "Prediction" column, giving it the chart renderer, the
            // plot editor and a 240-pixel minimum width.
            for (int i = 0; i < colHeaders.length; i++) {
                TableColumn col = jideTable1.getColumnModel().getColumn(i);
                col.setCellRenderer(isoPlotCellRenderer);
                col.setCellEditor(isoPlotCellEditor);
                col.setMinWidth(240);
            }
            // With the 240 minimum column width, every plot cell is 240 pixels tall and at least
            // 240 wide.
            jideTable1.setRowHeight(240);
            jideTable1.setDragEnabled(true);
            // DropMode.ON makes drops target an existing cell and not an insertion point between
            // rows.
            jideTable1.setDropMode(DropMode.ON);
        } catch (Exception e) {
            // Any failure is logged at SEVERE, and the table keeps whatever state it had reached
            // before the exception.
            log.log(Level.SEVERE, "", e);
        }
    }
    
    private void initComponents() {
        // The application returns the data model paired with this pane; the cast requires it to be
        // a PredictionModel.
        predictionModel1 = (PredictionModel) getApplication().getDataModel(this);
        jideScrollPane1 = new JideScrollPane();
        jideTable1 = new JTable();
        FormListener formListener = new FormListener();
        
        predictionModel1.addPropertyChangeListener(formListener);
        
        setName("Form");
        setLayout(new GridLayout(1, 0));
        
        jideScrollPane1.setName("jideScrollPane1");
        // A placeholder model that the first successful updateView replaces.
        jideTable1.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 21", "Title 3", "Title 4"
                }
                ));
        // With auto-resize off, columns keep their set widths and the scroll pane scrolls sideways
        // instead of shrinking the plots.
        jideTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jideTable1.setName("jideTable1");
        jideScrollPane1.setViewportView(jideTable1);
        
        add(jideScrollPane1);
        
    }
    
    private void predictionModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("update")) {
            // The cast is sound because FormListener forwards only events whose source is
            // predictionModel1.
            PredictionModel model = (PredictionModel) evt.getSource();
            updateView(model);
        }
    }
    
    private JideScrollPane jideScrollPane1;
    private JTable jideTable1;
    private PredictionModel predictionModel1;
    
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }
        
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == PredictionView.this.predictionModel1) {
                PredictionView.this.predictionModel1PropertyChange(evt);
            }
        }
    }
}
