/*
 * A dialog pane for importing a deck, with a "Base Deck" section whose Choose button opens a file
 * dialog and records the picked file, and an "Options" section whose "Modify Include files" radio
 * button enables or disables the working-directory field and its button through bindings. One
 * FormListener sends each component's action events to the matching handler. The include flag and
 * the chosen file are kept in fields until commitComponents packs them into an ImportDeckValue on
 * the dialog response, which ImportDeckAction casts back. initComponents must finish, ending with
 * bindingGroup.bind(), before the pane is shown.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DialogEvent;
import com.jidesoft.app.framework.gui.DialogPane;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.FileDialogRequest;
import com.jidesoft.swing.StyledLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

@SuppressWarnings("serial")
public class ImportDeck extends DialogPane {

    /**
     * Mirrors the radio button's selection, but only through its action handler, so it stays false
     * until the user clicks the button.
     */
    private boolean include = false;
    /**
     * Set only by the Choose handler; text typed into jTextFieldFile is never read back, so it
     * stays null until a file is chosen.
     */
    private File file;
    private JButton jButtonChoose;
    private JButton jButtonChoose1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    public JRadioButton jRadioButtonInclude;
    private JTextField jTextFieldFile;
    private JTextField jTextFieldFile1;
    private StyledLabel styledLabel1;
    private StyledLabel styledLabel2;
    /**
     * Holds the two enabled-state bindings, which take effect only once bind() runs at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Creates new form ImportDeck
     */
    public ImportDeck() {
        initComponents();
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        jPanel2 = new JPanel();
        jRadioButtonInclude = new JRadioButton();
        jTextFieldFile1 = new JTextField();
        jButtonChoose1 = new JButton();
        styledLabel2 = new StyledLabel();
        jPanel3 = new JPanel();
        jTextFieldFile = new JTextField();
        jButtonChoose = new JButton();
        styledLabel1 = new StyledLabel();

        // A single listener serves all three action sources and tells them apart by event source.
        FormListener formListener = new FormListener(this);

        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(500, 300));
        setLayout(new GridBagLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder("Options"));
        jPanel2.setLayout(new GridBagLayout());

        jRadioButtonInclude.setText("Modify Include files");
        jRadioButtonInclude.addActionListener(formListener);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The radio button sits on row 0 starting at column 1 and spans three columns, so it lines
        // up above the field and button in columns 1 and 2.
        gridBagConstraints.gridwidth = 3;
        jPanel2.add(jRadioButtonInclude, gridBagConstraints);

        jTextFieldFile1.setMinimumSize(new Dimension(300, 20));
        jTextFieldFile1.setPreferredSize(new Dimension(200, 20));
        // The text field's enabled property follows the radio button's selected property, so the
        // field is disabled while the option is off, which is its initial state.
        AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jRadioButtonInclude, ELProperty.create("${selected}"), jTextFieldFile1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(jTextFieldFile1, gridBagConstraints);

        jButtonChoose1.setText("Choose");
        // The same binding for the Choose button keeps it enabled only while "Modify Include
        // files" is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jRadioButtonInclude, ELProperty.create("${selected}"), jButtonChoose1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jButtonChoose1.addActionListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(jButtonChoose1, gridBagConstraints);

        styledLabel2.setText("Working Directory");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The label goes in column 0 of row 1, to the left of the field in column 1 and the button
        // in column 2.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(styledLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The Options panel takes row 1 of the outer grid, below the Base Deck panel placed on row
        // 0.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jPanel2, gridBagConstraints);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Base Deck"));
        jPanel3.setLayout(new GridBagLayout());

        jTextFieldFile.setMinimumSize(new Dimension(300, 20));
        jTextFieldFile.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel3.add(jTextFieldFile, gridBagConstraints);

        jButtonChoose.setText("Choose");
        jButtonChoose.addActionListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel3.add(jButtonChoose, gridBagConstraints);

        styledLabel1.setText("File Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel3.add(styledLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jPanel3, gridBagConstraints);

        // Binding after all components and bindings exist syncs their state at once, so the
        // working-directory field and its button start disabled.
        bindingGroup.bind();
    }

    /**
     * Opens an open-file dialog offering the deck filter first and the all-files filter second,
     * then shows and stores the result.
     */
    private void jButtonChooseActionPerformed(ActionEvent evt) {
        FileDialogRequest dialogRequest = new FileDialogRequest(JFileChooser.FILES_ONLY);
        FileFilter[] fileFilters = {new DeckFileFilter(), new AllFilesFilter()};
        dialogRequest.setFileFilters(fileFilters);

        File f;
        f = FileDialogRequest.showOpenDialog(getApplication(), null, fileFilters);
        // A null result, as when the dialog is cancelled, returns early and keeps the earlier file
        // and field text.
        if (f == null) {
            return;
        }
        // The field shows the full path, while the File object itself is what gets committed.
        jTextFieldFile.setText(f.getPath());
        this.file = f;
    }

    private void jButtonChoose1ActionPerformed(ActionEvent evt) {
    }

    private void jRadioButtonIncludeActionPerformed(ActionEvent evt) {
        // Reads the selection after each click, so clicking a selected radio button again keeps
        // include true.
        include = jRadioButtonInclude.isSelected();
    }

    @Override
    public void dialogShowing(DialogEvent event) {
        // Runs each time the dialog is about to show, so every instance can be resized.
        event.getDialog().setResizable(true);
    }

    /**
     * Packs the current include flag and file into a new ImportDeckValue set as the response
     * value; file is null if Choose never returned a file.
     */
    protected void commitComponents(DialogResponse response) {
        ImportDeckValue value = new ImportDeckValue();
        value.setInclude(include);
        value.setFile(file);
        response.setValue(value);
    }


    /**
     * Static, so it reaches the pane only through owner; sources are compared by reference, and
     * the first match handles the event and returns.
     */
    private static class FormListener implements ActionListener {

        final ImportDeck owner;

        FormListener(ImportDeck owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == owner.jRadioButtonInclude) {
                owner.jRadioButtonIncludeActionPerformed(evt);
                return;
            }
            if (evt.getSource() == owner.jButtonChoose1) {
                owner.jButtonChoose1ActionPerformed(evt);
                return;
            }
            if (evt.getSource() == owner.jButtonChoose) {
                owner.jButtonChooseActionPerformed(evt);
            }
        }
    }

    /**
     * A non-static inner class, so each value is tied to an ImportDeck instance; the
     * package-private constructor means only this package creates them.
     */
    public class ImportDeckValue {

        private boolean include;
        private File file;

        ImportDeckValue() {
            // A new value starts with include false and file null until the setters are called.
            this.include = false;
        }

        public boolean isInclude() {
            return include;
        }

        public void setInclude(boolean include) {
            this.include = include;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }
}
