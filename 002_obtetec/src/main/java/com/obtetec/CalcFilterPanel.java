/*
 * Shows a titled range slider above a scrollable table, and keeps the slider's low, high, minimum
 * and maximum values in step with the application's shared filter model. Two paths carry the
 * values. Four Beans Binding auto-bindings copy them both ways, and a property-change listener on
 * each side forwards named change events to the other side. The table starts with a placeholder
 * model, and a containing view replaces it through getCalcTable. The application has to be set
 * before initComponents runs, because the model is taken from it.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.JideTable;

public class CalcFilterPanel extends javax.swing.JPanel {
    /**
     * Holds the application that initComponents reads the filter model from. It is null until
     * setApplication is called, and the no-argument constructor never calls it.
     */
    private GUIApplication application;

    /**
     * Creates new form CalcFilterPanel
     */
    public CalcFilterPanel() {
        initComponents();

    }

    /**
     * Creates new form CalcFilterPanel
     */
    public CalcFilterPanel(GUIApplication application) {
        // The application must be set before initComponents runs, because initComponents casts it
        // to ObteTec to fetch the filter model.
        this.setApplication(application);
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Collects the four bindings so that a single bind() call at the end of this method
        // activates them all together.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // The filter model comes from the application rather than being created here. Any
        // application that is not an ObteTec throws ClassCastException at this cast.
        calcFilterModel1 = ((ObteTec) getApplication()).getCalcFilterModel();
        essRangeSlider1 = new com.obtetec.RangeSliderPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        calcTable = new com.jidesoft.grid.JideTable();

        FormListener formListener = new FormListener();

        // The slider is the source and the model is the target. When the group is bound, the
        // model's highCalc is first set from the slider's highValue, and after that a change on
        // either side is copied to the other.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), calcFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highCalc"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${lowValue}"), calcFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("lowCalc"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${maxValue}"), calcFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("maxCalc"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${minValue}"), calcFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("minCalc"));
        bindingGroup.addBinding(binding);

        // Lets the model's PROP_* change events reach calcFilterModel1PropertyChange, which pushes
        // the new values back into the slider.
        calcFilterModel1.addPropertyChangeListener(formListener);

        setLayout(new java.awt.GridBagLayout());

        essRangeSlider1.getTitleLabel().setText("Calculation");
        // Sends the slider's PROP_LOWVALUE and PROP_HIGHVALUE events to
        // essRangeSlider1PropertyChange.
        essRangeSlider1.addPropertyChangeListener(formListener);
        // The slider goes in the first grid row. It stretches horizontally and gets no extra
        // height.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider1, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        // Placeholder data: four empty rows under four generic headings. CalcFilterView.updateView
        // replaces it with the real table model.
        calcTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(calcTable);

        jPanel1.add(jScrollPane1);

        // The table row sits at gridy 2. It is the only component with a weighty, so it takes all
        // the extra space in both directions.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        // Runs last, after all components and listeners exist. Without it the bindings stay
        // inactive, and only the listener path keeps the slider and the model in step.
        bindingGroup.bind();
    }

    /**
     * Routes events from the slider and the filter model to their handlers.
     */
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // Events are routed by the identity of their source, so one listener instance serves
            // both the slider and the model.
            if (evt.getSource() == essRangeSlider1) {
                CalcFilterPanel.this.essRangeSlider1PropertyChange(evt);
            }
            else if (evt.getSource() == calcFilterModel1) {
                CalcFilterPanel.this.calcFilterModel1PropertyChange(evt);
            }
        }
    }

    /**
     * Copies only the low and high values from slider to model; minimum and maximum changes on the
     * slider are not copied here. The value is read from the slider's range model, not from the
     * event's new value.
     */
    private void essRangeSlider1PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getSource() != essRangeSlider1) {
            return;
        }
        // Any other property name, for example a minimum change, returns here without touching the
        // model.
        if (!evt.getPropertyName().equals("PROP_LOWVALUE") && !evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            return;
        }
        if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
            calcFilterModel1.setLowCalc(essRangeSlider1.getRangeModel().getLowValue());
        }
        if (evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            calcFilterModel1.setHighCalc(essRangeSlider1.getRangeModel().getHighValue());
        }
    }

    /**
     * Copies one of the four model values into the slider's range model, depending on which
     * property changed.
     */
    private void calcFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getSource() != calcFilterModel1) {
            return;
        }
        // Other property names are ignored here, such as "update", which CalcFilterView listens
        // for.
        if (!evt.getPropertyName().equals("PROP_LOWCALC") && !evt.getPropertyName().equals("PROP_HIGHCALC") && !evt.getPropertyName().equals("PROP_MINCALC") && !evt.getPropertyName().equals("PROP_MAXCALC")) {
            return;
        }
        // Only one of these four names can match a given event, so at most one range-model setter
        // runs per event.
        if (evt.getPropertyName().equals("PROP_LOWCALC")) {
            essRangeSlider1.getRangeModel().setLowValue(calcFilterModel1.getLowCalc());
        }
        if (evt.getPropertyName().equals("PROP_HIGHCALC")) {
            essRangeSlider1.getRangeModel().setHighValue(calcFilterModel1.getHighCalc());
        }
        if (evt.getPropertyName().equals("PROP_MINCALC")) {
            essRangeSlider1.getRangeModel().setMinValue(calcFilterModel1.getMinCalc());
        }
        if (evt.getPropertyName().equals("PROP_MAXCALC")) {
            essRangeSlider1.getRangeModel().setMaxValue(calcFilterModel1.getMaxCalc());
        }
    }


    private com.obtetec.CalcFilterModel calcFilterModel1;
    private com.jidesoft.grid.JideTable calcTable;
    private com.obtetec.RangeSliderPanel essRangeSlider1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Exposes the table so that CalcFilterView can install the model's table model.
     */
    public JideTable getCalcTable() {
        return calcTable;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void setApplication(GUIApplication application) {
        this.application = application;
    }
}
