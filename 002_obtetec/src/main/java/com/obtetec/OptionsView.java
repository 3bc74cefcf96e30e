/*
 * Shows the run options of the options model as nine labelled text fields and a checkbox, and
 * writes them back when OK is pressed. A listener on the model re-reads the fields on the event
 * thread each time the model fires "update". updateView does nothing until the application reports
 * an open project; otherwise it loads the model before reading it. OK and Cancel both run the
 * application's "Options" action, the key that ObteTec binds to OptionsFrameAction.
 */
package com.obtetec;

import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.gui.DataViewPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The "Options" frame: the run options of the OptionsModel in plain fields. OK copies the fields
 * into the model and saves it; both buttons then close the frame.
 */
public class OptionsView extends DataViewPane {

    private OptionsModel optionsModel1;
    private final JTextField deckDirectory = new JTextField(20);
    private final JTextField deckFileName = new JTextField(20);
    private final JTextField simulator = new JTextField(20);
    private final JTextField simulatorCommand = new JTextField(20);
    private final JTextField preCommand = new JTextField(20);
    private final JTextField postCommand = new JTextField(20);
    private final JTextField workDirectory = new JTextField(20);
    private final JTextField experiment = new JTextField(20);
    private final JTextField baseDate = new JTextField(20);
    private final JCheckBox modifyInclude = new JCheckBox("Modify Include files");

    @Override
    protected void initializeComponents() {
        // This is the model the application registered for this view, which for "Options" is the
        // OptionsModel from addView.
        optionsModel1 = (OptionsModel) getApplication().getDataModel(this);
        optionsModel1.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("update")) {
                    // The "update" event may arrive on any thread, while Swing fields must be set
                    // on the event thread, so the refresh is queued there.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateView(optionsModel1);
                        }
                    });
                }
            }
        });

        setName("Form");
        setLayout(new BorderLayout());
        JPanel fields = new JPanel(new GridBagLayout());
        // The labels and texts arrays are parallel: label i sits beside field i. A new option
        // needs an entry at the same position in both arrays, plus matching lines in updateView
        // and updateModel.
        String[] labels = {"Deck directory", "Deck file", "Simulator", "Simulator command", "Pre command",
            "Post command", "Work directory", "Experiment", "Base date"};
        JTextField[] texts = {deckDirectory, deckFileName, simulator, simulatorCommand, preCommand,
            postCommand, workDirectory, experiment, baseDate};
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        // One GridBagConstraints object is reused for every cell, which works because
        // GridBagLayout copies the constraints on each add. Each pass therefore resets the values
        // it changes: labels go in column 0 without stretch, and fields go in column 1 stretched
        // horizontally.
        for (int i = 0; i < labels.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            fields.add(new JLabel(labels[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fields.add(texts[i], c);
        }
        // With nine labels the checkbox lands on row 9. It keeps gridx 1, weightx 1 and horizontal
        // fill from the last loop pass, so it lines up under the text fields.
        c.gridy = labels.length;
        fields.add(modifyInclude, c);

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateModel(optionsModel1);
                getApplication().executeAction("Options");
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getApplication().executeAction("Options");
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Reads the options of the open project into the fields. */
    @Override
    public void updateView(DataModel model) {
        // The project check comes before openData, so with no open project the model is not opened
        // and the fields keep their text.
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        OptionsModel options = (OptionsModel) model;
        // The model's data is loaded before any getter below reads it.
        options.openData();
        deckDirectory.setText(options.getDeckDirectory());
        deckFileName.setText(options.getDeckFileName());
        simulator.setText(options.getSimulator());
        simulatorCommand.setText(options.getSimulator_command());
        preCommand.setText(options.getPre_command());
        postCommand.setText(options.getPost_command());
        workDirectory.setText(options.getWorkDirectory());
        experiment.setText(options.getExperiment());
        baseDate.setText(options.getBase_date());
        modifyInclude.setSelected(options.getModifyInclude());
    }

    /** Copies the fields into the model and saves it. */
    @Override
    public void updateModel(DataModel model) {
        OptionsModel options = (OptionsModel) model;
        // An empty directory stays null, as the model read it: "" would put the deck under "/".
        options.setDeckDirectory(deckDirectory.getText().isEmpty() ? null : deckDirectory.getText());
        options.setDeckFileName(deckFileName.getText());
        options.setSimulator(simulator.getText());
        options.setSimulator_command(simulatorCommand.getText());
        options.setPre_command(preCommand.getText());
        options.setPost_command(postCommand.getText());
        options.setWorkDirectory(workDirectory.getText());
        options.setExperiment(experiment.getText());
        options.setBase_date(baseDate.getText());
        options.setModifyInclude(modifyInclude.isSelected());
        // The save runs only after every setter above, so it writes all the fields together.
        options.saveData();
    }
}
