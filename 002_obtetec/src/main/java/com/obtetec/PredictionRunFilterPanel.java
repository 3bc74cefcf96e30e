/*
 * A panel with a "Run" range slider and a "LogLikelihood" range slider above a table, kept in step
 * with the prediction run filter model that the ObteTec application supplies. Two paths link them.
 * Eight READ_WRITE Beans Binding auto-bindings tie each slider's low, high, min and max values to
 * matching model properties. A FormListener also routes property change events from both sliders
 * and the model to handler methods that copy single values across. The application must be set
 * before initComponents runs, because that method fetches the model through it. The table starts
 * with a 4x4 placeholder model, and owners replace it through getRunTable.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.JideTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.beansbinding.BindingGroup;

public class PredictionRunFilterPanel extends javax.swing.JPanel {
    
    /**
     * The filter model fetched from the application in initComponents; every binding and the
     * model-side handler act on this one instance.
     */
    private RunFilterModel runFilterModel1;
    /**
     * Creates new form PredictionRunFilterPanel
     */
    public PredictionRunFilterPanel() {
        initComponents();
    }
    
    /**
     * Read by initComponents to get the filter model, so it has to be assigned before that method
     * runs.
     */
    private GUIApplication application;

    public PredictionRunFilterPanel(GUIApplication application){
        // This must come before initComponents, which casts getApplication() to ObteTec to fetch
        // the filter model.
        this.setApplication(application);
        initComponents();
    }
    
    private  void initComponents(){
        // Collects the eight auto-bindings so that they all become active together at the single
        // bind() call at the end.
        bindingGroup = new BindingGroup();
        // The cast means the application must be an ObteTec; any other GUIApplication throws
        // ClassCastException here.
        runFilterModel1 = ((ObteTec)getApplication()).getPredictionRunFilterModel();
        essRangeSlider1 = new RangeSliderPanel();
        essRangeSlider2 = new RangeSliderPanel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        runTable = new JideTable();
        
        FormListener formListener = new FormListener();
        
        org.jdesktop.beansbinding.Binding binding;
        // Each binding pairs a slider property (an EL expression on the RangeSliderPanel) with a
        // filter-model bean property. Slider 2 carries the log-likelihood range (highLogLike,
        // lowLogLike, maxLogLike, minLogLike) and slider 1 carries the run range (highRun, lowRun,
        // maxRun, minRun).
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highLogLike"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highRun"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${lowValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("lowLogLike"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${lowValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("lowRun"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${maxValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("maxLogLike"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${maxValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("maxRun"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${minValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("minLogLike"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider1, org.jdesktop.beansbinding.ELProperty.create("${minValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("minRun"));
        bindingGroup.addBinding(binding);

        // The same listener is added to the model here and to both sliders below, so events from
        // all three sources pass through FormListener, which dispatches on the event source.
        runFilterModel1.addPropertyChangeListener(formListener);
        
        setLayout(new GridBagLayout());
        
        essRangeSlider1.getTitleLabel().setText("Run");
        essRangeSlider1.addPropertyChangeListener(formListener);
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        // The first row uses the default gridx and gridy, fills the width and takes no vertical
        // weight, so the slider keeps its preferred height.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider1, gridBagConstraints);
        
        essRangeSlider2.getTitleLabel().setText("LogLikelihood");
        essRangeSlider2.addPropertyChangeListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider2, gridBagConstraints);
        
        jPanel1.setLayout(new GridLayout(1, 0));
        
        // A placeholder 4x4 model with generic headers; PredictionRunFilterView swaps in the
        // filter model's own table model through getRunTable.
        runTable.setModel(new DefaultTableModel(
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Only the table row has weighty 1.0, so all extra vertical space goes to the table and
        // not to the sliders.
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        // Runs after every component exists. From here each READ_WRITE binding first sets the
        // model property from the slider value, then keeps both sides in step.
        bindingGroup.bind();
    }
    
    /**
     * Maps each model property name to the matching range-model setter: run names go to slider 1
     * and log-likelihood names go to slider 2. For example, an event named "PROP_HIGHRUN" sets
     * slider 1's high value to getHighRun(). Names that match none of the eight strings exactly
     * are ignored.
     */
    private void runFilterModel1PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getSource() == runFilterModel1){
            if (evt.getPropertyName().equals("PROP_LOWRUN")){
                essRangeSlider1.getRangeModel().setLowValue(runFilterModel1.getLowRun());
            }
            if (evt.getPropertyName().equals("PROP_HIGHRUN")){
                essRangeSlider1.getRangeModel().setHighValue(runFilterModel1.getHighRun());
            }                    
            if (evt.getPropertyName().equals("PROP_MINRUN")){
                essRangeSlider1.getRangeModel().setMinValue(runFilterModel1.getMinRun());
            } 
            if (evt.getPropertyName().equals("PROP_MAXRUN")){
                essRangeSlider1.getRangeModel().setMaxValue(runFilterModel1.getMaxRun());
            }

            if (evt.getPropertyName().equals("PROP_LOWLOGLIKE")){
                essRangeSlider2.getRangeModel().setLowValue(runFilterModel1.getLowLogLike());
            }
            if (evt.getPropertyName().equals("PROP_HIGHLOGLIKE")){
                essRangeSlider2.getRangeModel().setHighValue(runFilterModel1.getHighLogLike());
            }                    
            if (evt.getPropertyName().equals("PROP_MINLOGLIKE")){
                essRangeSlider2.getRangeModel().setMinValue(runFilterModel1.getMinLogLike());
            } 
            if (evt.getPropertyName().equals("PROP_MAXLOGLIKE")){
                essRangeSlider2.getRangeModel().setMaxValue(runFilterModel1.getMaxLogLike());
            }
        }
    }
    
    /**
     * Only low and high values flow from slider 1 back to the model in this handler; min and max
     * are copied only from the model to the slider here, apart from the bindings.
     */
    private void essRangeSlider1PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getSource() == essRangeSlider1){
            if (evt.getPropertyName().equals("PROP_LOWVALUE")){
                runFilterModel1.setLowRun(essRangeSlider1.getRangeModel().getLowValue());
            }
            if (evt.getPropertyName().equals("PROP_HIGHVALUE")){
                runFilterModel1.setHighRun(essRangeSlider1.getRangeModel().getHighValue());
            }                    
        }
    }
    
    /**
     * Mirrors the slider 1 handler for slider 2, writing the low and high log-likelihood bounds
     * into the model.
     */
    private void essRangeSlider2PropertyChange(java.beans.PropertyChangeEvent evt) {
        if (evt.getSource() == essRangeSlider2){
            if (evt.getPropertyName().equals("PROP_LOWVALUE")){
                runFilterModel1.setLowLogLike(essRangeSlider2.getRangeModel().getLowValue());
            }
            if (evt.getPropertyName().equals("PROP_HIGHVALUE")){
                runFilterModel1.setHighLogLike(essRangeSlider2.getRangeModel().getHighValue());
            }                    
        }
    }
    
    private RangeSliderPanel essRangeSlider1;
    private RangeSliderPanel essRangeSlider2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JideTable runTable;

    /**
     * Owns the bindings created in initComponents; it is null until initComponents runs.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Exposes the table so the hosting view can replace its model with the filter model's table
     * data.
     */
    public JideTable getRunTable() {
        return runTable;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void setApplication(GUIApplication application) {
        this.application = application;
    }    
    
    /**
     * Dispatches on the identity of the event source, checking slider 1, then slider 2, then the
     * model; events from any other source are dropped.
     */
    private class FormListener implements java.beans.PropertyChangeListener {
        FormListener() {
        }
        
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getSource() == PredictionRunFilterPanel.this.essRangeSlider1) {
                PredictionRunFilterPanel.this.essRangeSlider1PropertyChange(evt);
            }
            else if (evt.getSource() == PredictionRunFilterPanel.this.essRangeSlider2) {
                PredictionRunFilterPanel.this.essRangeSlider2PropertyChange(evt);
            }
            else if (evt.getSource() == runFilterModel1) {
                PredictionRunFilterPanel.this.runFilterModel1PropertyChange(evt);
            }
        }
    }

}
