/*
 * Shows a Run range slider, a LogLikelihood range slider and a run table, and keeps each slider's
 * low, high, min and max values in step with a filter model taken from the application. The
 * syncing runs on two paths. A beans binding group ties each slider property to the matching model
 * property. A FormListener routes property events by their source, copying named model properties
 * into the sliders' range models and copying slider low and high changes back into the model. The
 * application must be set before initComponents runs, because the model comes from it, and the
 * owning view fills the table through getRunTable.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.JideTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.beansbinding.BindingGroup;

public class ModifierValueRunFilterPanel extends javax.swing.JPanel {

    /**
     * Run range slider; its four values are tied to the model's lowRun, highRun, minRun and
     * maxRun.
     */
    private RangeSliderPanel essRangeSlider1;
    /**
     * LogLikelihood range slider; its four values are tied to lowLogLike, highLogLike, minLogLike
     * and maxLogLike.
     */
    private RangeSliderPanel essRangeSlider2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    /**
     * Fetched from the application rather than created here; the view that holds this panel calls
     * the same getter.
     */
    private RunFilterModel runFilterModel1;
    /**
     * Starts with four empty rows under four generic headings;
     * ModifierValueRunFilterView.updateView swaps in the filter model's table model through
     * getRunTable.
     */
    private JideTable runTable;
    /**
     * Holds all eight bindings so that the single bind call at the end of initComponents activates
     * them together.
     */
    private BindingGroup bindingGroup;
    
    /** Creates new form ModifierValueRunFilterPanel */
    public ModifierValueRunFilterPanel() {
        initComponents(); 
    }
    
    public ModifierValueRunFilterPanel(GUIApplication application) {
        // The application must be set before initComponents, because initComponents reads the
        // filter model from it and casts it to ObteTec.
        setApplication(application);
        initComponents(); 
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Requires a non-null application that is an ObteTec; otherwise this cast throws a
        // NullPointerException or a ClassCastException.
        runFilterModel1 = ((ObteTec) getApplication()).getModifierValueRunFilterModel();
		
        essRangeSlider1 = new RangeSliderPanel();
        essRangeSlider2 = new RangeSliderPanel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        runTable = new JideTable();

        // One listener serves the model and both sliders, and it tells them apart by the event
        // source.
        FormListener listener = new FormListener();

        // Each binding pairs a slider property, read through an EL expression, with a model bean
        // property; READ_WRITE pushes a change on either side to the other. Slider 2 goes with the
        // LogLike properties and slider 1 with the Run properties.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highLogLike"));
        bindingGroup.addBinding(binding);

        org.jdesktop.beansbinding.Binding binding1 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highRun"));
        bindingGroup.addBinding(binding1);

        org.jdesktop.beansbinding.Binding binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${lowValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("lowLogLike"));
        bindingGroup.addBinding(binding2);

        org.jdesktop.beansbinding.Binding binding3 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${lowValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("lowRun"));
        bindingGroup.addBinding(binding3);

        org.jdesktop.beansbinding.Binding binding4 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${maxValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("maxLogLike"));
        bindingGroup.addBinding(binding4);

        org.jdesktop.beansbinding.Binding binding5 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${maxValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("maxRun"));
        bindingGroup.addBinding(binding5);

        org.jdesktop.beansbinding.Binding binding6 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${minValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("minLogLike"));
        bindingGroup.addBinding(binding6);

        org.jdesktop.beansbinding.Binding binding7 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${minValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("minRun"));
        bindingGroup.addBinding(binding7);

        // Registered alongside the bindings so that model events named like PROP_LOWRUN also reach
        // the sliders' range models directly.
        runFilterModel1.addPropertyChangeListener(listener);

        setLayout(new GridBagLayout());

        essRangeSlider1.getTitleLabel().setText("Run");
        essRangeSlider1.addPropertyChangeListener(listener);

        // With gridx and gridy left at their defaults, this first slider lands in the first cell.
        // Horizontal fill with weightx 1 stretches it across the width but keeps its height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider1, gridBagConstraints);

        essRangeSlider2.getTitleLabel().setText("LogLikelihood");
        essRangeSlider2.addPropertyChangeListener(listener);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(essRangeSlider2, gridBagConstraints1);

        // GridLayout(1, 0) means one row with as many columns as children, so the single scroll
        // pane fills the whole panel.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        runTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));

        jScrollPane1.setViewportView(runTable);


        jPanel1.add(jScrollPane1);

        // Row 2 is the only cell with vertical weight, so extra height goes to the table while the
        // sliders keep their preferred height.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(jPanel1, gridBagConstraints2);

        // Must come after every addBinding call; until bind runs, none of the bindings sync
        // anything.
        bindingGroup.bind();
    }

    // Dispatches property changes from the sliders and the filter model to their handlers.
    class FormListener implements PropertyChangeListener {
        FormListener() {}

        /**
         * The three tests are independent. Because the sliders and the model are distinct objects,
         * one event reaches at most one handler, and events from any other source are ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getSource() == essRangeSlider1)
            {
            essRangeSlider1PropertyChange(evt);
            }
            if(evt.getSource() == essRangeSlider2)
            {
            essRangeSlider2PropertyChange(evt);
            }
            if(evt.getSource() == runFilterModel1)
            {
            runFilterModel1PropertyChange(evt);
            }
        }
    }
    
    /**
     * Matches the event name against fixed strings and copies the named model value into the
     * matching slider's range model; any other name changes nothing. For example, PROP_MAXRUN sets
     * slider 1's max to getMaxRun(), and PROP_MAXLOGLIKE sets slider 2's max to getMaxLogLike().
     */
    private void runFilterModel1PropertyChange(PropertyChangeEvent propertyChangeEvent) {
        if(propertyChangeEvent.getSource() == runFilterModel1)
        {
        if(propertyChangeEvent.getPropertyName().equals("PROP_LOWRUN"))
        {
        essRangeSlider1.getRangeModel().setLowValue(runFilterModel1.getLowRun());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_HIGHRUN"))
        {
        essRangeSlider1.getRangeModel().setHighValue(runFilterModel1.getHighRun());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_MINRUN"))
        {
        essRangeSlider1.getRangeModel().setMinValue(runFilterModel1.getMinRun());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_MAXRUN"))
        {
        essRangeSlider1.getRangeModel().setMaxValue(runFilterModel1.getMaxRun());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_LOWLOGLIKE"))
        {
        essRangeSlider2.getRangeModel().setLowValue(runFilterModel1.getLowLogLike());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_HIGHLOGLIKE"))
        {
        essRangeSlider2.getRangeModel().setHighValue(runFilterModel1.getHighLogLike());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_MINLOGLIKE"))
        {
        essRangeSlider2.getRangeModel().setMinValue(runFilterModel1.getMinLogLike());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_MAXLOGLIKE"))
        {
        essRangeSlider2.getRangeModel().setMaxValue(runFilterModel1.getMaxLogLike());
        }
        }
    }

    /**
     * Writes back only slider 1's low and high values, matched on PROP_LOWVALUE and
     * PROP_HIGHVALUE. Its min and max reach the model only through the bindings.
     */
    private void essRangeSlider1PropertyChange(PropertyChangeEvent propertyChangeEvent) {
        if(propertyChangeEvent.getSource() == essRangeSlider1)
        {
        if(propertyChangeEvent.getPropertyName().equals("PROP_LOWVALUE"))
        {
        runFilterModel1.setLowRun(essRangeSlider1.getRangeModel().getLowValue());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_HIGHVALUE"))
        {
        runFilterModel1.setHighRun(essRangeSlider1.getRangeModel().getHighValue());
        }
        }
    }

    /**
     * Mirrors the run handler, but writes slider 2's low and high values into the model's LogLike
     * properties.
     */
    private void essRangeSlider2PropertyChange(PropertyChangeEvent propertyChangeEvent) {
        if(propertyChangeEvent.getSource() == essRangeSlider2)
        {
        if(propertyChangeEvent.getPropertyName().equals("PROP_LOWVALUE"))
        {
        runFilterModel1.setLowLogLike(essRangeSlider2.getRangeModel().getLowValue());
        }
        if(propertyChangeEvent.getPropertyName().equals("PROP_HIGHVALUE"))
        {
        runFilterModel1.setHighLogLike(essRangeSlider2.getRangeModel().getHighValue());
        }
        }
    }

    /**
     * @return the runTable
     */
    public JideTable getRunTable() {
        // Exposed so the owning view can replace the table model after the filter model loads
        // data.
        return runTable;
    }

    /**
     * @return the application
     */
    public GUIApplication getApplication() {
        return application;
    }

    /**
     * @param application the application to set
     */
    public void setApplication(GUIApplication application) {
        this.application = application;
    }

    /**
     * Filled by setApplication before initComponents in the application constructor;
     * initComponents reads it through getApplication.
     */
    private GUIApplication application;
    
}
