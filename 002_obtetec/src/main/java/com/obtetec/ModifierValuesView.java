/*
 * Shows the table built by a ModifierValuesModel and, on request, a chart of modifier values for
 * each completed run. The view fetches its model from the application during setup and listens to
 * it. An "update" or "addRun" property change makes updateView reload the model's data and install
 * the model's table model in the sortable table. The Plot button builds a new chart through
 * getChart and hands it to one plot window, which is created on first use and reused after that.
 */
package com.obtetec;

import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.range.CategoryRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

public class ModifierValuesView extends DataViewPane {

    /**
     * Plot window, created on the first Plot click and reused on every later click; each click
     * replaces its chart.
     */
    private ModifierValuesPlotJFrame frame;
 
    private static final Logger log = Logger.getLogger("ObteTec");
    private DefaultTableModel defaultTableModel1;
    private JButton jButton7;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane2;
    private com.obtetec.ModifierValuesModel modifierValuesModel1;
    private SortableTable sortableTable1;

    /**
     * Framework hook that builds the whole component tree through initComponents.
     */
    @Override
    protected void initializeComponents() {
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        defaultTableModel1 = new DefaultTableModel(new Object[][]{{null,  null,  null,  null}, {null,  null,  null,  null}, {null,  null,  null,  null}, {null,  null,  null,  null}}, new String [] {"Title 1", "Title 2", "Title 3", "Title 4"});
        // The application supplies the data model for this view, cast to ModifierValuesModel; a
        // model of any other type fails here with a ClassCastException.
        modifierValuesModel1 = (com.obtetec.ModifierValuesModel) getApplication().getDataModel(this);
        jPanel5 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        sortableTable1 = new SortableTable();
        jPanel6 = new JPanel();
        jButton7 = new JButton();

        FormListener formListener = new FormListener();

        // The same FormListener handles both the model's property changes and the button, and
        // sends each event on by its source.
        modifierValuesModel1.addPropertyChangeListener(formListener);

        setMinimumSize(new Dimension(300, 400));
        setName("Form"); // NOI18N
        setPreferredSize(new Dimension(350, 450));
        setLayout(new BorderLayout());

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setLayout(new GridBagLayout());

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new GridLayout(1, 0));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Automatic resizing is off so columns keep their widths, and a wide table scrolls
        // sideways inside jScrollPane2.
        sortableTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        sortableTable1.setName("sortableTable1"); // NOI18N
        jScrollPane2.setViewportView(sortableTable1);

        jPanel2.add(jScrollPane2);

        // The table panel sits in row 0 and takes all spare space in both directions.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel5.add(jPanel2, gridBagConstraints);

        jPanel6.setName("jPanel6"); // NOI18N
        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT));

        jButton7.setText("Plot");
        jButton7.setName("jButton7"); // NOI18N
        jButton7.addActionListener(formListener);
        jPanel6.add(jButton7);

        // The button row sits at gridy 2 and has no vertical weight, so it keeps its natural
        // height at the bottom while stretching across.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints);

        add(jPanel5, BorderLayout.CENTER);
    }//GEN-END:initComponents

    // Code for dispatching events from components to event handlers.
    private class FormListener implements ActionListener, PropertyChangeListener {
        FormListener() {}
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Events are matched by identity with jButton7, so events from any other source are
            // ignored.
            if (evt.getSource() == jButton7) {
                ModifierValuesView.this.jButton7ActionPerformed(evt);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource() == modifierValuesModel1) {
                ModifierValuesView.this.modifierValuesModel1PropertyChange(evt);
            }
        }
    }

    private void modifierValuesModel1PropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_modifierValuesModel1PropertyChange
        // Only the "update" and "addRun" property names trigger a refresh; every other name is
        // ignored.
        boolean success = evt.getPropertyName().equals("update");
        if (!success) {
            success = evt.getPropertyName().equals("addRun");
        }
        if (success) {
            updateView((com.obtetec.ModifierValuesModel) evt.getSource());
        }
    }//GEN-LAST:event_modifierValuesModel1PropertyChange

    private void jButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        // The chart is rebuilt from the database on every click, so the plot shows current data;
        // if building fails early the result is null and is still passed to the frame.
        Chart tempChart = getChart();
        if (frame == null) {
            frame = new ModifierValuesPlotJFrame(getApplication());
        }
        frame.setChart(tempChart);
        frame.setVisible(true);
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Synchronized so that two refreshes cannot interleave their reload and table swap; with no
     * project open it returns and leaves the table as it was.
     */
    synchronized public void updateView(DataModel model) {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        ModifierValuesModel usermodel = (ModifierValuesModel) model;
        // The model reloads its data before its table model is read below.
        usermodel.openData();
        ModifierValuesModel newModel = (ModifierValuesModel) model;
        // If the model has no table model, the table keeps its previous contents.
        if (newModel.getDefaultTableModel() != null) {
            sortableTable1.setModel(newModel.getDefaultTableModel());
        }
    }

    /**
     * Empty: this view never pushes edits back to the model.
     */
    public void updateModel(DataModel model) {
    }

    /**
     * Builds a category chart with one category per active modifier and one series per completed
     * run, each point being that run's value for a modifier after the modifier's transformToX. Any
     * failure is logged, and the chart built so far is returned, possibly partly filled or null.
     */
    public Chart getChart() {
        Chart chart = null;
        try {
            chart = new InteractiveChart("ModifierValue");
            chart.setBorder(new EmptyBorder(10, 10, 10, 10));
            chart.setAutoRanging(true);
            DefaultAutoRanger autoranger = new DefaultAutoRanger();
            autoranger.setMarginProportions(0.1, 0, 0, 0.1);
            chart.setAutoRanger(autoranger);

            // Active modifiers ordered by id; this order fixes the left-to-right order of the
            // x-axis categories.
            String qc = "Modifier.active='true'";
            Modifier modifiers[] = Modifier.listModifierByQuery(qc, "Modifier.id");
            String qs = "Run.status='Complete'";
            Run runs[] = Run.listRunByQuery(qs, "Run.id");
            // modifierNames and modifiercats are parallel: position i in both refers to
            // modifiers[i], which the indexOf lookup below depends on.
            ChartCategory[] modifiercats = new ChartCategory[modifiers.length];
            CategoryRange modifierrange = new CategoryRange();
            ArrayList modifierNames = new ArrayList();
            for (int i = 0; i < modifiers.length; i++) {
                modifierNames.add(modifiers[i].getName());
                modifiercats[i] = new ChartCategory(modifiers[i].getName());
                modifierrange.add(modifiercats[i]);
            }
            Axis axis = new CategoryAxis(modifierrange);
            ((CategoryAxis) axis).setTickLabelRotation(Math.PI / 4);
            chart.setXAxis(axis);
            chart.setYAxis(new NumericAxis());
            log.log(Level.FINE, "num runs " + runs.length);
            for (int run = 0; run < runs.length; run++) {
                DefaultChartModel model = new DefaultChartModel();
                model.setName(runs[run].getName());
                // Each run gets its own query for the values whose Runid matches the run's id,
                // ordered by Modifierid.
                String qcv = "Runid='" + runs[run].getId() + "'";
                ModifierValue modifierValues[] = ModifierValue.listModifierValueByQuery(qcv, "Modifierid");
                // Sized to the modifier count; a modifier with no value for this run simply gets
                // no point in that run's series.
                double[] scaledValues = new double[modifiers.length];
                for (int value = 0; value < modifierValues.length; value++) {
                    Modifier m = modifierValues[value].getModifier();
                    double mv = modifierValues[value].getValue();
                    // With active modifiers A, B, C, a value for B gives index 1 and is plotted at
                    // category B; a value for an inactive modifier gives -1 and is skipped. If two
                    // modifiers share a name, indexOf returns the first, so both map to that
                    // category.
                    int index = modifierNames.indexOf(m.getName());
                    if (index < 0) {
                        continue;
                    }
                    scaledValues[index] = m.transformToX(mv);
                    model.addPoint(modifiercats[index], scaledValues[index]);
                }
                // Each run's colour comes from ChartPalette.randomColor, so colours can differ
                // between plots.
                Color color = ChartPalette.randomColor();
                ChartStyle style = new ChartStyle(color, PointShape.BOX, color);
                style.setPointSize(1);
                style.setLineWidth(1);
                chart.addModel(model, style);
            }
            chart.setTitle(new ColoredTextLabel("Modifier Values"));
            ColoredLabel xaxislabel = new ColoredLabel("Modifier");
            chart.getXAxis().setLabel(xaxislabel);
            ColoredLabel yaxislabel = new ColoredLabel("Scaled Value");
            chart.getYAxis().setLabel(yaxislabel);
            // turn off the markers on the chart
            chart.setRolloverEnabled(false);
            chart.setAnimateOnShow(false);
            // auto range chart when it is created
            chart.autoRange();
        } catch (Throwable ex) {
            // Catches Throwable, so errors as well as exceptions end here and the method still
            // returns.
            log.log(Level.SEVERE, "", ex);
        }
        return chart;
    }
}
