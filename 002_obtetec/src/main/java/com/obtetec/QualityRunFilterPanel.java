/*
 * Builds a filter panel with two range sliders, one for run and one for log-likelihood, above a
 * table, and keeps the sliders in step with the application's shared filter model. Two paths
 * connect them. Read-write bean bindings tie each slider's low, high, min and max values to the
 * matching model properties. A single FormListener routes property events by their source to
 * handlers that copy values across by event name. Model events can update all four slider values,
 * while slider events push only low and high back to the model. The application has to be set
 * before initComponents runs, and the run table's model is replaced from outside through
 * getRunTable.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.JideTable;

import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

public class QualityRunFilterPanel extends JPanel {

    /**
     * Host application; initComponents casts it to ObteTec to get the shared filter model, so it
     * has to be an ObteTec.
     */
    private GUIApplication application;
    /**
     * Holds all eight slider-to-model bindings so that one bind call at the end of initComponents
     * activates them together.
     */
    private BindingGroup bindingGroup;

    /** Creates new form QualityRunFilterPanel */
    public QualityRunFilterPanel() {
        initComponents();
    }

    public QualityRunFilterPanel(GUIApplication application) {
        // The application must be set before initComponents, because initComponents fetches the
        // filter model from it and casts it to ObteTec.
        this.setApplication(application);
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // This is the application's shared model. Every panel and view built from the same ObteTec
        // instance sees these filter values.
        runFilterModel1 = ((ObteTec) getApplication()).getQualityRunFilterModel();
        essRangeSlider1 = new com.obtetec.RangeSliderPanel();
        essRangeSlider2 = new com.obtetec.RangeSliderPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        runTable = new com.jidesoft.grid.JideTable();

        // One listener serves the model and both sliders and dispatches on the event source, so a
        // new event source also needs a matching branch in FormListener.
        FormListener formListener = new FormListener();

        // The source is the log-likelihood slider's high value and the target is the model's
        // highLogLike; the other seven bindings follow the same pattern, pairing slider 1 with the
        // Run properties and slider 2 with the LogLike ones.
        org.jdesktop.beansbinding.Binding binding =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create(
                "${highValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("highLogLike"));
        bindingGroup.addBinding(binding);

        org.jdesktop.beansbinding.Binding binding1 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create(
                "${highValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("highRun"));
        bindingGroup.addBinding(binding1);

        org.jdesktop.beansbinding.Binding binding2 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create(
                "${lowValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("lowLogLike"));
        bindingGroup.addBinding(binding2);

        org.jdesktop.beansbinding.Binding binding3 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create(
                "${lowValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("lowRun"));
        bindingGroup.addBinding(binding3);

        org.jdesktop.beansbinding.Binding binding4 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create(
                "${maxValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("maxLogLike"));
        bindingGroup.addBinding(binding4);

        org.jdesktop.beansbinding.Binding binding5 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create(
                "${maxValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("maxRun"));
        bindingGroup.addBinding(binding5);

        org.jdesktop.beansbinding.Binding binding6 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create(
                "${minValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("minLogLike"));
        bindingGroup.addBinding(binding6);

        org.jdesktop.beansbinding.Binding binding7 =
                org.jdesktop.beansbinding.Bindings.createAutoBinding(
                org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
                essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create(
                "${minValue}"), runFilterModel1, org.jdesktop.
                beansbinding.BeanProperty.create("minRun"));
        bindingGroup.addBinding(binding7);

        // Registered before the sliders are laid out; the model's events are handled by name in
        // runFilterModel1PropertyChange.
        runFilterModel1.addPropertyChangeListener(formListener);

        setLayout(new java.awt.GridBagLayout());

        essRangeSlider1.getTitleLabel().setText("Run");
        essRangeSlider1.addPropertyChangeListener(formListener);
        // No gridx or gridy is set, so GridBagLayout puts this first component in the top-left
        // cell, row 0; fill HORIZONTAL with weightx 1 stretches the slider across the width but
        // never makes it taller.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider1, gridBagConstraints);

        essRangeSlider2.getTitleLabel().setText("LogLikelihood");
        essRangeSlider2.addPropertyChangeListener(formListener);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(essRangeSlider2, gridBagConstraints1);

        // One row and any number of columns, so the single scroll pane fills the whole inner
        // panel.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        // Starts as four empty rows under four generic titles; the view swaps in the model built
        // from data through getRunTable.
        runTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(runTable);

        jPanel1.add(jScrollPane1);

        // Row 2 with fill BOTH and weighty 1, so the table takes all extra vertical space while
        // the two slider rows keep their preferred height.
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(jPanel1, gridBagConstraints2);

        // Activated last, once every component exists; a READ_WRITE auto binding first copies each
        // slider value into its model property and then keeps the two in sync.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Copies one model value into the matching slider's range model, chosen by event name; for
 * example, an event named PROP_MAXRUN sets the Run slider's max to getMaxRun(). Names that match
 * no branch are ignored.
 */
private void runFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_runFilterModel1PropertyChange
    if (evt.getSource() == runFilterModel1) {
        if (evt.getPropertyName().equals("PROP_LOWRUN")) {
            essRangeSlider1.getRangeModel().setLowValue(runFilterModel1.getLowRun());
        }
        if (evt.getPropertyName().equals("PROP_HIGHRUN")) {
            essRangeSlider1.getRangeModel().setHighValue(runFilterModel1.getHighRun());
        }
        if (evt.getPropertyName().equals("PROP_MINRUN")) {
            essRangeSlider1.getRangeModel().setMinValue(runFilterModel1.getMinRun());
        }
        if (evt.getPropertyName().equals("PROP_MAXRUN")) {
            essRangeSlider1.getRangeModel().setMaxValue(runFilterModel1.getMaxRun());
        }
        // The LogLike event names drive the second slider in the same way.
        if (evt.getPropertyName().equals("PROP_LOWLOGLIKE")) {
            essRangeSlider2.getRangeModel().setLowValue(runFilterModel1.getLowLogLike());
        }
        if (evt.getPropertyName().equals("PROP_HIGHLOGLIKE")) {
            essRangeSlider2.getRangeModel().setHighValue(runFilterModel1.getHighLogLike());
        }
        if (evt.getPropertyName().equals("PROP_MINLOGLIKE")) {
            essRangeSlider2.getRangeModel().setMinValue(runFilterModel1.getMinLogLike());
        }
        if (evt.getPropertyName().equals("PROP_MAXLOGLIKE")) {
            essRangeSlider2.getRangeModel().setMaxValue(runFilterModel1.getMaxLogLike());
        }
    }
}//GEN-LAST:event_runFilterModel1PropertyChange

/**
 * Pushes only the Run slider's low and high values to the model; min and max reach the model only
 * through the bindings.
 */
private void essRangeSlider1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_essRangeSlider1PropertyChange
    if (evt.getSource() == essRangeSlider1) {
        if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
            runFilterModel1.setLowRun(essRangeSlider1.getRangeModel().getLowValue());
        }
        if (evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            runFilterModel1.setHighRun(essRangeSlider1.getRangeModel().getHighValue());
        }
    }
}//GEN-LAST:event_essRangeSlider1PropertyChange

/**
 * Works like the Run handler, but for the log-likelihood slider and the model's low and high
 * LogLike properties.
 */
private void essRangeSlider2PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_essRangeSlider2PropertyChange
    if (evt.getSource() == essRangeSlider2) {
        if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
            runFilterModel1.setLowLogLike(essRangeSlider2.getRangeModel().getLowValue());
        }
        if (evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            runFilterModel1.setHighLogLike(essRangeSlider2.getRangeModel().getHighValue());
        }
    }
}//GEN-LAST:event_essRangeSlider2PropertyChange
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RunFilterModel runFilterModel1;
    private com.obtetec.RangeSliderPanel essRangeSlider1;
    private com.obtetec.RangeSliderPanel essRangeSlider2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private com.jidesoft.grid.JideTable runTable;
    // End of variables declaration//GEN-END:variables

    // GUI accessible by other classes
    public JideTable getRunTable() {
        // Exposed so QualityRunFilterView can install the table model that the filter model
        // builds.
        return runTable;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void setApplication(GUIApplication application) {
        this.application = application;
    }

    // Listener object
    class FormListener implements java.beans.PropertyChangeListener {

        FormListener() {
        }

        /**
         * Tests each source in turn; an event from any other object fails all three tests and is
         * dropped.
         */
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == essRangeSlider1) {
                QualityRunFilterPanel.this.essRangeSlider1PropertyChange(evt);
            }
            if (evt.getSource() == essRangeSlider2) {
                QualityRunFilterPanel.this.essRangeSlider2PropertyChange(evt);
            }
            if (evt.getSource() == runFilterModel1) {
                QualityRunFilterPanel.this.runFilterModel1PropertyChange(evt);
            }
        }
    }
}
