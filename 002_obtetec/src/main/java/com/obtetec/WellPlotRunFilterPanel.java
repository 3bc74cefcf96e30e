/*
 * Lays out two RangeSliderPanels, for run number and log-likelihood, above a run table, and keeps
 * them in step with the application's RunFilterModel. Beans Binding auto-bindings tie each
 * slider's low, high, min and max values to the matching model property in both directions. A
 * FormListener also routes property-change events from both sliders and the model to handler
 * methods that copy values across. The static SensitivityPlotJFrame.guard flag is read on every
 * event and switches those handlers to a reduced path.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.JideTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * A panel with range sliders for filtering runs by run number and log-likelihood, above a run table.
 */
public class WellPlotRunFilterPanel extends JPanel {

    private GUIApplication application;
    private RangeSliderPanel essRangeSlider1;
    private RangeSliderPanel essRangeSlider2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Taken from the application rather than created here; it is read once in initComponents.
     */
    private RunFilterModel runFilterModel1;
    private com.jidesoft.grid.JideTable runTable;
    /**
     * Holds all eight bindings; none of them takes effect until bind() at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    public WellPlotRunFilterPanel() {
        initComponents();
    }

    /**
     * The application must be set before initComponents, which casts it to ObteTec and reads the
     * shared run filter model from it.
     */
    public WellPlotRunFilterPanel(GUIApplication application) {
        // The application is stored before initComponents because that method reads the model from
        // it.
        setApplication(application);
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {                        
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // The cast throws unless the application is an ObteTec.
        runFilterModel1 = ((ObteTec) getApplication()).getWellPlotRunFilterModel();
        essRangeSlider1 = new RangeSliderPanel();
        essRangeSlider2 = new RangeSliderPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        runTable = new com.jidesoft.grid.JideTable();

        // One listener instance serves the model and both sliders, and it dispatches each event by
        // comparing its source with the owner's fields by identity.
        FormListener formListener = new FormListener(this);
        
        // Slider 2 carries log-likelihood and slider 1 carries run number. Each of the eight
        // bindings pairs one slider value with the model property of the same role, and READ_WRITE
        // makes changes flow both ways.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, essRangeSlider2, org.jdesktop.beansbinding.ELProperty.create("${highValue}"), runFilterModel1, org.jdesktop.beansbinding.BeanProperty.create("highLogLike"));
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

        // Both listener registrations happen before bindingGroup.bind(), so property changes made
        // while the bindings first sync are delivered to formListener too.
        runFilterModel1.addPropertyChangeListener(formListener);

        setLayout(new java.awt.GridBagLayout());

        essRangeSlider1.getTitleLabel().setText("Run");
        // The listener receives every property change of the slider panel; FormListener and the
        // handlers filter them by source and name.
        essRangeSlider1.addPropertyChangeListener(formListener);
        // Slider 1 takes the first row and stretches horizontally.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(essRangeSlider1, gridBagConstraints);

        essRangeSlider2.getTitleLabel().setText("LogLikelihood");
        essRangeSlider2.addPropertyChangeListener(formListener);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Slider 2 goes in row 1 under slider 1.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(essRangeSlider2, gridBagConstraints1);

        // A single row, so the scroll pane fills the panel's whole cell.
        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        // Placeholder model of four empty rows; WellPlotRunFilterView.updateView replaces it with
        // the model's run table model.
        runTable.setModel(new DefaultTableModel(new Object[][]{
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        }, new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPane1.setViewportView(runTable);

        jPanel1.add(jScrollPane1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        // Only this row gets weighty, so extra vertical space goes to the table while the slider
        // rows keep their preferred height.
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(jPanel1, gridBagConstraints2);

        // Activates all bindings at once, after every component exists and every listener is
        // attached.
        bindingGroup.bind();
    }

    private static class FormListener implements PropertyChangeListener {

        /**
         * Explicit owner reference, since a static nested class has no enclosing instance.
         */
        private final WellPlotRunFilterPanel owner;

        FormListener(WellPlotRunFilterPanel self) {
            this.owner = self;
        }

        /**
         * Under guard, slider 1 events go to the run handler and slider 2 events are
         * dropped. Otherwise each slider goes to its own handler and returns. Model events are
         * handled in both cases.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // The guard is read per event, so a change to it applies to the next event without
            // re-registering.
            boolean guard = SensitivityPlotJFrame.guard;
            if (guard) {
                if (evt.getSource() == owner.essRangeSlider1) {
                    owner.essRangeSlider1PropertyChange(evt);
                }
            } else {
                if (evt.getSource() == owner.essRangeSlider1) {
                    owner.essRangeSlider1PropertyChange(evt);
                    return;
                }
                if (evt.getSource() == owner.essRangeSlider2) {
                    owner.essRangeSlider2PropertyChange(evt);
                    return;
                }
            }
            // Reached when guard is true, or when guard is false and the source was neither
            // slider. For example, a slider 2 event under guard falls through to this test and is
            // dropped because its source is not the model.
            if (evt.getSource() == owner.runFilterModel1) {
                owner.runFilterModel1PropertyChange(evt);
            }
        }
    }

    /**
     * Copies the changed model property onto the matching slider's range model, comparing the
     * event name with each of eight names; a name matching none of them changes nothing.
     */
    private void runFilterModel1PropertyChange(PropertyChangeEvent evt) {
        boolean guard = SensitivityPlotJFrame.guard;

        // Under guard only PROP_LOWRUN is acted on, and it sets slider 1's low value from lowRun.
        // Every other event is ignored.
        if (guard) {
            if (evt.getPropertyName().equals("PROP_LOWRUN")) {
                // Sets slider 1's low value from the model's lowRun.
                essRangeSlider1.getRangeModel().setLowValue(runFilterModel1.getLowRun());
            }
            return;
        }

        if (evt.getSource() != runFilterModel1) {
            return;
        }

        // The tests are independent ifs, and a name matches at most one of them. For example,
        // PROP_MAXLOGLIKE sets only slider 2's max, to getMaxLogLike(), and leaves slider 1 alone.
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

    /**
     * Pushes slider 1's moved bound into the model as lowRun or highRun; min and max are never
     * copied back from the slider here.
     */
    private void essRangeSlider1PropertyChange(PropertyChangeEvent evt) {
        boolean guard = SensitivityPlotJFrame.guard;
        if (guard) {
            // Under guard, only a PROP_LOWVALUE event acts, and it writes the slider's current
            // high value into highRun. For example, moving low from 3 to 5 with high at 9 sets
            // highRun to 9.
            if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
                runFilterModel1.setHighRun(essRangeSlider1.getRangeModel().getHighValue());
            }
            return;
        }
        if (evt.getSource() != essRangeSlider1) {
            return;
        }
        if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
            runFilterModel1.setLowRun(essRangeSlider1.getRangeModel().getLowValue());
        }
        if (evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            runFilterModel1.setHighRun(essRangeSlider1.getRangeModel().getHighValue());
        }
    }

    /**
     * Same pattern for log-likelihood. Under guard, FormListener does not send slider 2 events
     * here.
     */
    private void essRangeSlider2PropertyChange(PropertyChangeEvent evt) {
        boolean guard = SensitivityPlotJFrame.guard;
        if (guard) {
            if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
                runFilterModel1.setHighLogLike(essRangeSlider2.getRangeModel().getHighValue());
            }
            return;
        }
        if (evt.getSource() != essRangeSlider2) {
            return;
        }
        // Outside guard, each bound goes to its own model property: the low value to lowLogLike
        // and the high value to highLogLike.
        if (evt.getPropertyName().equals("PROP_LOWVALUE")) {
            runFilterModel1.setLowLogLike(essRangeSlider2.getRangeModel().getLowValue());
        }
        if (evt.getPropertyName().equals("PROP_HIGHVALUE")) {
            runFilterModel1.setHighLogLike(essRangeSlider2.getRangeModel().getHighValue());
        }
    }

    /**
     * Exposed so WellPlotRunFilterView can install the real table model.
     */
    public JideTable getRunTable() {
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
        // Must be called before initComponents to have any effect, since the model is read from
        // the application only once there.
        this.application = application;
    }
}
