/*
 * Builds a JIDE data-view pane that edits a RefinementRunsModel taken from the application: two
 * text fields bound read-write to its NRuns and NSimultaneous properties, a row of buttons, and a
 * table that shows the model's table data. One FormListener receives button actions and property
 * events from the fields and the model, and dispatches each event by its source to a private
 * handler. Buttons start application actions by name after checks and a confirmation. Model events
 * lead to updateView, which opens the model's data and installs its table model. The static
 * SensitivityPlotJFrame.skipChecks flag changes this routing and makes updateView return at once.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.StyledLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class RefinementRunsView extends DataViewPane {
    private static final Logger log = Logger.getLogger("ObteTec");
    
    public RefinementRunsView() {
        super();
    }

    /**
     * Builds the components when the framework calls this; any exception during building is logged
     * at SEVERE with an empty message and not rethrown, so the pane may hold only the components
     * created before the failure.
     */
    protected void initializeComponents() {
        try {
            initComponents();
        } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The application supplies the data model registered for this view; the cast expects a
        // RefinementRunsModel, and a mismatch ends up in the catch of initializeComponents.
        refinementRunsModel1 = (RefinementRunsModel)getApplication().getDataModel(this);
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jButton4 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jPanel3 = new JPanel();
        styledLabel1 = new StyledLabel();
        styledLabel2 = new StyledLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jPanel4 = new JPanel();
        jideScrollPane1 = new JideScrollPane();
        jideTable1 = new JideTable();
        // A single listener instance serves all buttons, both fields and the model, so handlers
        // are chosen by comparing event sources.
        FormListener formListener = new FormListener();

        //======== this ========
        AutoBinding autoBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, jTextField1, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), refinementRunsModel1, BeanProperty.create("NRuns"));
        // With READ_WRITE and the text_ON_ACTION_OR_FOCUS_LOST property, field text is written to
        // NRuns only when Enter is pressed or focus leaves the field, and NRuns changes flow back
        // into the field; nothing is synchronised until bindingGroup.bind() runs at the end.
        bindingGroup.addBinding(autoBinding);
        
        AutoBinding autoBinding1 = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, jTextField2, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), refinementRunsModel1, BeanProperty.create("NSimultaneous"));
        // Same two-way binding for the second field and the NSimultaneous property.
        bindingGroup.addBinding(autoBinding1);
        // Registering on the model is what lets runValues and update events reach
        // refinementRunsModel1PropertyChange and refresh the table.
        refinementRunsModel1.addPropertyChangeListener(formListener);

        setMinimumSize(new Dimension(300, 400));
        setPreferredSize(new Dimension(350, 450));
        setLayout(new BorderLayout());
            //======== jPanel1 ========
            {
                // jPanel1 stacks three rows with GridBagLayout: the field panel at gridy 0, the
                // table at gridy 1 and the buttons at gridy 2.
                jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, new Color(255, 102, 102), new Color(51, 255, 0)));
                jPanel1.setLayout(new GridBagLayout());
                    //======== jPanel2 ========
                    {
                        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
                            //---- jButton4 ----
                            jButton4.setText("Calculate modifiers");
                            // Buttons with a listener go through FormListener.actionPerformed
                            // rather than straight to a handler, so skipChecks can reroute them.
                            jButton4.addActionListener(formListener);
                            jPanel2.add(jButton4);
                            //---- jButton1 ----
                            jButton1.setText("Run");
                            jButton1.addActionListener(formListener);
                            jPanel2.add(jButton1);
                            //---- jButton2 ----
                            jButton2.setText("Help");
                            jPanel2.add(jButton2);
                            //---- jButton3 ----
                            jButton3.setText("Cancel");
                            jButton3.addActionListener(formListener);
                            jPanel2.add(jButton3);
                    }
                    GridBagConstraints gbc;
                    gbc = new GridBagConstraints();
                    // Only weightx is set for the button row, so it keeps its preferred height
                    // while the two rows above, both with weighty 1, share any extra vertical
                    // space.
                    gbc.gridx = 0; gbc.gridy = 2;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.anchor = GridBagConstraints.SOUTH;
                    gbc.weightx = 1;
                    jPanel1.add(jPanel2, gbc);

                    //======== jPanel3 ========
                    {
                        // Labels sit in column 0 anchored east and fields in column 1; gridy 0 is
                        // the runs row and gridy 1 the simultaneous row.
                        jPanel3.setLayout(new GridBagLayout());
                            //---- styledLabel1 ----
                            styledLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
                            styledLabel1.setText("Number simultaneous");
                            styledLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
                            gbc = new GridBagConstraints();
                            gbc.gridx = 0; gbc.gridy = 1;
                            gbc.ipadx = 5;
                            gbc.ipady = 5;
                            gbc.anchor = GridBagConstraints.EAST;
                            gbc.insets = new Insets(5,5,5,5);
                            jPanel3.add(styledLabel1, gbc);
                            //---- styledLabel2 ----
                            styledLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
                            styledLabel2.setText("Number of runs");
                            styledLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
                            gbc = new GridBagConstraints();
                            gbc.gridx = 0; gbc.gridy = 0;
                            gbc.ipadx = 5;
                            gbc.ipady = 5;
                            gbc.anchor = GridBagConstraints.EAST;
                            gbc.insets = new Insets(5,5,5,5);
                            jPanel3.add(styledLabel2, gbc);
                            //---- jTextField1 ----
                            jTextField1.setText("1");
                            jTextField1.setMinimumSize(new Dimension(20, 20));
                            jTextField1.setPreferredSize(new Dimension(20, 20));
                            // Every bound property change on the field, not only its text, is
                            // passed through FormListener to jTextField1PropertyChange.
                            jTextField1.addPropertyChangeListener(formListener);
                            // Default constraints are relative, so GridBagLayout places this field
                            // right after the previously added styledLabel2, in the Number of runs
                            // row that matches its NRuns binding.
                            jPanel3.add(jTextField1, new GridBagConstraints());
                            //---- jTextField2 ----
                            jTextField2.setText("1");
                            jTextField2.setMinimumSize(new Dimension(20, 20));
                            jTextField2.setPreferredSize(new Dimension(20, 20));
                            jTextField2.addPropertyChangeListener(formListener);
                            gbc = new GridBagConstraints();
                            gbc.gridx = 1; gbc.gridy = 1;
                            // Column 1, row 1 puts this field beside Number simultaneous.
                            jPanel3.add(jTextField2, gbc);
                    }
                    gbc = new GridBagConstraints();
                    gbc.gridx = 0; gbc.gridy = 0;
                    gbc.fill = GridBagConstraints.BOTH;
                    gbc.weightx = 1;
                    gbc.weighty = 1;
                    jPanel1.add(jPanel3, gbc);

                    //======== jPanel4 ========
                    {
                        // A one-row GridLayout lets the scroll pane fill all of jPanel4.
                        jPanel4.setLayout(new GridLayout(1, 0));

                        //======== jideScrollPane1 ========
                        {
                            jideScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                            jideScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

                            //---- jideTable1 ----
                            jideTable1.setModel(new DefaultTableModel(
                                new Object[][] {
                                    {null, null, null, null},
                                    {null, null, null, null},
                                    {null, null, null, null},
                                    {null, null, null, null},
                                },
                                new String[] {
                                    "Title 1", "Title 2", "Title 3", "Title 4"
                                }
                            ));
                            // The empty four-column model set above is shown until updateView
                            // installs the model's table; with auto-resize off, columns keep their
                            // own widths and the always-shown horizontal scroll bar handles tables
                            // wider than the view.
                            jideTable1.setAutoResizeMode(JideTable.AUTO_RESIZE_OFF);
                            jideScrollPane1.setViewportView(jideTable1);
                        }
                        jPanel4.add(jideScrollPane1);
                    }
                    // Table row at gridy 1 with both weights 1, so it grows in both directions
                    // together with the field panel.
                    gbc = new GridBagConstraints();
                    gbc.gridx = 0; gbc.gridy = 1;
                    gbc.fill = GridBagConstraints.BOTH;
                    gbc.weightx = 1;
                    gbc.weighty = 1;
                    jPanel1.add(jPanel4, gbc);
            }
            add(jPanel1, BorderLayout.CENTER);
        // bind() runs last, after the fields exist and the listener is on the model, and starts
        // both bindings with their first sync.
        bindingGroup.bind();
    }

    /**
     * Refuses while any application activity runs or skipChecks is set, showing the same Activity
     * running message in both cases; otherwise it asks for confirmation, and only a Yes starts the
     * CalculateRefinement action by name.
     */
    private void jButton4ActionPerformed(ActionEvent e) {
        boolean miniObteTec = SensitivityPlotJFrame.skipChecks;
        boolean tmpShow = getApplication().getActivityManager().isActivityRunning();
        if (tmpShow || miniObteTec) {
            MessageDialogRequest.showMessageDialog(getApplication(), "Activity running");
            return;
        }
        int n = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to calculate modifiers?", JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            getApplication().executeAction("CalculateRefinement");
        }
    }

    private void jTextField1PropertyChange(PropertyChangeEvent e) {
    }

    private void jTextField2PropertyChange(PropertyChangeEvent e) {
    }

    /**
     * Same guard as the modifiers button, plus a LicenseChecker test placed before the
     * confirmation, so an unlicensed copy is stopped without being asked and RunRefinement is
     * executed only after a Yes.
     */
    private void jButton1ActionPerformed(ActionEvent e) {
        boolean miniObteTec = SensitivityPlotJFrame.skipChecks;
        boolean tmpShow = getApplication().getActivityManager().isActivityRunning();
        if (tmpShow || miniObteTec) {
            MessageDialogRequest.showMessageDialog(getApplication(), "Activity running");
            return;
        }
        if (!LicenseChecker.isLicensed()) {
            MessageDialogRequest.showMessageDialog(getApplication(), "This is a trial or unlicensed copy. You are not able to make runs.", "Trial version", JOptionPane.PLAIN_MESSAGE);
            return;
        }
        int n = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to submit runs?", JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            getApplication().executeAction("RunRefinement");
        }
    }

    /**
     * Without skipChecks, runValues refreshes from the stored refinementRunsModel1 and update
     * refreshes from the event source. With skipChecks set, the first test fails and the second
     * matches runValues, but updateView then returns at once, so a runValues event changes nothing
     * on screen.
     */
    private void refinementRunsModel1PropertyChange(PropertyChangeEvent e) {
        boolean skipChecks = SensitivityPlotJFrame.skipChecks;
        if (e.getPropertyName().equals("runValues") && !skipChecks) {updateView(refinementRunsModel1);}
        if (e.getPropertyName().equals(skipChecks ? "runValues" : "update")) {updateView((RefinementRunsModel) e.getSource());}
    }

    /**
     * Executes the RefinementRuns action by name, with no activity or license check.
     */
    private void jButton3ActionPerformed(ActionEvent e) {
    	      getApplication().executeAction("RefinementRuns");
    }

    /**
     * Values reach the model through the READ_WRITE bindings, not through this method.
     */
    public void updateModel(DataModel model) {
    }

    /**
     * Returns without touching the table when skipChecks is set or the ObteTec application refuses
     * to open data; otherwise openData is called on the model before its table model is read.
     */
    public void updateView(DataModel model) {
        if (SensitivityPlotJFrame.skipChecks) return;
        if (!((ObteTec) getApplication()).canOpenData()) return;
        ((RefinementRunsModel) model).openData();
        // A null table model leaves whatever the table showed before, such as the initial empty
        // grid.
        if(((RefinementRunsModel)model).getDefaultTableModel()!= null){jideTable1.setModel(((RefinementRunsModel)model).getDefaultTableModel());}
        // Applied on every refresh that gets past the checks, after any new model is set.
        jideTable1.setRowHeight(24);
    }

    /**
     * The application's data model for this view, shared by both bindings, the model listener and
     * the calls to updateView.
     */
    private RefinementRunsModel refinementRunsModel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton jButton4;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JPanel jPanel3;
    private StyledLabel styledLabel1;
    private StyledLabel styledLabel2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JPanel jPanel4;
    private JideScrollPane jideScrollPane1;
    private JideTable jideTable1;
    private BindingGroup bindingGroup;

    /**
     * Central dispatcher for every event the view listens to, chosen by the identity of the event
     * source.
     */
    class FormListener implements ActionListener, PropertyChangeListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Without skipChecks, jButton4, jButton1 and jButton3 each reach their own handler and
            // jButton2 reaches none; button holds whichever button is compared last, so the final
            // test works in both modes.
            boolean skipChecks = SensitivityPlotJFrame.skipChecks;
            Object source = e.getSource();
            JButton button = jButton4;
            if (!skipChecks) {
                if (source == button) {
                    jButton4ActionPerformed(e);
                    return;
                }
                button = jButton1;
                if (source == button) {
                    jButton1ActionPerformed(e);
                    return;
                }
                button = jButton3;
            }
            // with skipChecks set, the first button is routed to the cancel handler
            if (source == button) {
                jButton3ActionPerformed(e);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Sources are tested in order and the first match returns, so each event goes to at
            // most one handler.
            Object source = e.getSource();
            if (source == jTextField1) {
                jTextField1PropertyChange(e);
                return;
            }
            if (source == jTextField2) {
                jTextField2PropertyChange(e);
                return;
            }
            // Only events from the view's own model reach the refresh logic; others are ignored.
            if (source == refinementRunsModel1) {
                refinementRunsModel1PropertyChange(e);
            }
        }
    }
}
