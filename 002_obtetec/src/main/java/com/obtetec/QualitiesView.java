/*
 * Shows the rows of a QualitiesModel in a sortable table and, on request, plots them as a scatter
 * chart with one point per run, in a window that is reused across clicks. The model's "update" and
 * "addRun" property events reach updateView through FormListener. updateView loads the table
 * models and keeps the header model in headerTableModel, and getChart later reads its first row to
 * build the points. The static SensitivityPlotJFrame.skipFlag changes most branches: with it set,
 * data is not reopened, filtering is skipped and the chart labels default to quality.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;

import javax.swing.border.EmptyBorder;

public class QualitiesView extends DataViewPane {

    /**
     * Set only by updateView and read by getChart, so a chart can only be built from data after at
     * least one updateView call has stored a header model here.
     */
    QualitiesModel.QualityTableModel headerTableModel = null;
    /**
     * Created on the first Plot click and reused afterwards, so later clicks replace the chart in
     * the same window.
     */
    private QualityPlotJFrame frame;
    private static final java.util.logging.Logger log
            = java.util.logging.Logger.getLogger("ObteTec");

    @Override
    protected void initializeComponents() {
        initComponents();
    }

    private void initComponents() {
//GEN-BEGIN:initComponents
        qualitiesModel1 = (QualitiesModel) getApplication().getDataModel(this);

        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        tableScrollPane1 = new com.jidesoft.grid.TableScrollPane();
        jPanel6 = new javax.swing.JPanel();
        jButton7 = new javax.swing.JButton();

        // One listener serves both the model's property events and the Plot button; it dispatches
        // by event source.
        FormListener viewListener = new FormListener();
        qualitiesModel1.addPropertyChangeListener(viewListener);

        setMinimumSize(new java.awt.Dimension(300, 400));
        setName("Form"); // NOI18N
        setPreferredSize(new java.awt.Dimension(350, 450));
        setLayout(new java.awt.BorderLayout());

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setLayout(new java.awt.GridBagLayout());

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        tableScrollPane1.setName("tableScrollPane1"); // NOI18N
        tableScrollPane1.setSortable(true);
        jPanel2.add(tableScrollPane1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel5.add(jPanel2, gridBagConstraints);

        jPanel6.setName("jPanel6"); // NOI18N
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButton7.setText("Plot"); // NOI18N
        jButton7.setName("jButton7"); // NOI18N
        jButton7.addActionListener(viewListener);
        jPanel6.add(jButton7);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 2 rather than 1 leaves no component in row 1, and the weighty of 0 keeps the button
        // bar at its preferred height while the table panel takes the extra space.
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints1.weightx = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints1);

        add(jPanel5, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * With skipFlag clear, "update" and "addRun" each refresh the view once: check is recomputed
     * for "addRun" after the "update" test. With skipFlag set, check keeps its "update" result, so
     * only "update" refreshes.
     */
    private void qualitiesModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        boolean check = evt.getPropertyName().equals("update");
        if (!SensitivityPlotJFrame.skipFlag) {
            if (check) {
                updateView((QualitiesModel) evt.getSource());
            }
            check = evt.getPropertyName().equals("addRun");
        }
        if (check) {
            updateView((QualitiesModel) evt.getSource());
        }
    }

    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        InteractiveChart chart = getChart();
        QualityPlotJFrame frame2 = frame;
        // With skipFlag set, the newly built chart is not handed to the window; the existing frame
        // is shown as it is.
        if (!SensitivityPlotJFrame.skipFlag) {
            if (frame2 == null) {
                frame = new QualityPlotJFrame(getApplication());
            }
            frame.setChart(chart);
            frame2 = frame;
        }
        frame2.setVisible(true);
    }

    /**
     * Synchronized so that overlapping event-driven refreshes do not interleave their table-model
     * swaps.
     */
    @Override
    public synchronized void updateView(DataModel model) {
        // With skipFlag set, the project-open check and openData are skipped, and the main model
        // is not installed; only the header model is refreshed.
        boolean check = SensitivityPlotJFrame.skipFlag;
        if (!check) {
            if (!((ObteTec) getApplication()).getProjectOpen()) {
                return;
            }
            ((QualitiesModel) model).openData();
        }
        QualitiesModel.QualityTableModel mainTableModel = ((QualitiesModel) model).getMainMultiTableModel();
        if (!check) {
            if (mainTableModel != null) {
                tableScrollPane1.setTableModel(((QualitiesModel) model).getMainMultiTableModel());
            }
            // The local variable is reused so that the following null test guards the header model
            // instead of the main one.
            mainTableModel = ((QualitiesModel) model).getHeaderMultiTableModel();
        }
        if (mainTableModel != null) {
            tableScrollPane1.setHeaderTableModel(((QualitiesModel) model).getHeaderMultiTableModel());
            headerTableModel = ((QualitiesModel) model).getHeaderMultiTableModel();
        }
    }

    @Override
    public void updateModel(DataModel model) {
    }

    /**
     * Returns a chart even on failure: any exception while building is logged and the partly
     * filled chart, or null if construction itself failed, is returned.
     */
    public InteractiveChart getChart() {
        boolean check = SensitivityPlotJFrame.skipFlag;
        InteractiveChart chart = null;
        try {

            chart = new InteractiveChart("Quality");
            chart.setBorder(new EmptyBorder(10, 10, 10, 10));
            chart.setAutoRanging(true);
            DefaultAutoRanger autoRanger = new DefaultAutoRanger();
            autoRanger.setMarginProportions(0.1, 0, 0, 0.1);
            chart.setAutoRanger(autoRanger);
            ColoredTextLabel title = null;
            // The two conditions are complements, so exactly one title and one axis label are
            // chosen: "Quality"/"Log Likelihood" for history data or skipFlag, otherwise
            // "Objective" for both.
            if (qualitiesModel1.isHistory() || check) {
                title = new ColoredTextLabel("Quality");
            }
            if (!check && !qualitiesModel1.isHistory()) {
                title = new ColoredTextLabel("Objective");
            }

            //Create XY axis and set their labels
            chart.setXAxis(new NumericAxis());
            chart.setYAxis(new NumericAxis());
            chart.setTitle(title);
            ColoredLabel label = null;
            if (qualitiesModel1.isHistory() || check) {
                label = new ColoredLabel("Log Likelihood");
            }
            if (!check && !qualitiesModel1.isHistory()) {
                label = new ColoredLabel("Objective");
            }
            try {
                chart.getXAxis().setLabel(new ColoredLabel("Run"));
                chart.getYAxis().setLabel(label);
            } catch (Throwable t) {
                throw t;
            }

            chart.setRolloverEnabled(false);
            chart.setAnimateOnShow(false);
            chart.setAntiAliasing(false);

            // Loop through quailities and plot them
            QualitiesModel.QualityTableModel model = headerTableModel;
            ArrayList<String> seriesNames = new ArrayList<String>();
            ArrayList<Double> quailities = new ArrayList<Double>();
            // Column 0 is skipped; each other column of row 0 holds a value as a string. Unless
            // skipFlag is set, "Unknown" (any case) and NaN values are dropped.
            for (int i = 1; i < model.getColumnCount(); i++) {
                if (!check && ((String) model.getValueAt(0, i)).equalsIgnoreCase("Unknown")) {
                    continue;
                }
                Double value = Double.parseDouble((String) model.getValueAt(0, i));
                String seriesName = headerTableModel.getColumnName(i);
                if (!check && Double.isNaN(value)) {
                    continue;
                }
                seriesNames.add(seriesName);
                quailities.add(value);
            }
            // keys holds indices into the filtered values; sorting them by value and inverting
            // gives each value's ascending rank. For example, values 3.0, 1.0, 2.0 sort to keys 1,
            // 2, 0, so ranks become 2, 0, 1. The sort is stable, so equal values keep column
            // order.
            Integer[] keys = new Integer[seriesNames.size()];
            final int[] ranks = new int[seriesNames.size()];
            final Double[] qualities = new Double[seriesNames.size()];
            for (int i = 0; i < seriesNames.size(); i++) {
                keys[i] = i;
                qualities[i] = quailities.get(i);
            }
            Arrays.sort(keys, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return Double.compare(qualities[o1], qualities[o2]);
                }
            });
            for (int i = 0; i < seriesNames.size(); i++) {
                ranks[keys[i]] = i;
            }
            // This second pass repeats the same filter as the first, so count walks the filtered
            // indices in the same order and ranks[count] matches the value being plotted.
            int count = 0;
            for (int i = 1; i < model.getColumnCount(); i++) {
                if (!check) {
                    if (((String) model.getValueAt(0, i)).equalsIgnoreCase("Unknown")) {
                        continue;
                    }
                }
                Double value = Double.parseDouble((String) model.getValueAt(0, i));
                String seriesName = headerTableModel.getColumnName(i);
                // The x coordinate comes from the column name after its first three characters,
                // which must parse as a number; a name like xyz12 gives x = 12. This parse happens
                // before the NaN check, so it is required even for columns that are then skipped.
                double x = Double.parseDouble(seriesName.substring(3));
                if (!check && Double.isNaN(value)) {
                    continue;
                }
                ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
                points.add(new ChartPoint(x, value));
                ImmutableChartModel seriesModel = new ImmutableChartModel(
                        seriesName,
                        points);
                // The colour fraction is rank divided by point count, so it runs from 0 up to but
                // not reaching 1; with 4 points the fractions are 0, 0.25, 0.5 and 0.75, lowest
                // value first.
                Color color = ChartPalette.heatColor((double) ranks[count] / (double) seriesNames.size());
                count++;
                ChartStyle style = new ChartStyle(color, PointShape.BOX, color);
                style.setPointSize(5);
                // Each series holds a single point, so lines are turned off and only a 5-pixel box
                // marker is drawn.
                style.setLineWidth(0);
                style.setLinesVisible(false);
                chart.addModel(seriesModel, style);
            }
            // The ranger's margin proportions apply here, after all series are added, so the
            // ranges fit every plotted point.
            chart.autoRange();
        } catch (Throwable t) {
            log.log(Level.SEVERE, "", t);
        }


        return chart;
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton7;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private QualitiesModel qualitiesModel1;
    private com.jidesoft.grid.TableScrollPane tableScrollPane1;
    // End of variables declaration//GEN-END:variables

    private class FormListener implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {

        FormListener() {
        }

        /**
         * Both handlers check the event source, so events from any other button or model
         * registered with this listener are ignored.
         */
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButton7) {
                jButton7ActionPerformed(evt);
            }
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == qualitiesModel1) {
                qualitiesModel1PropertyChange(evt);
            }
        }
    }
}
