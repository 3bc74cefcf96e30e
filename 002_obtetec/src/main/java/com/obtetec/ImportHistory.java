/*
 * Builds a dialog pane that collects three import choices: append or override, well or RFT data,
 * and a history file picked with a file chooser. Radio and button clicks go through one listener
 * to handlers that copy the selection into the append, rft and file fields. When the dialog is
 * committed, commitComponents copies those fields into an ImportHistoryValue and sets it as the
 * dialog's response value. The static SensitivityPlotJFrame.branchFlag changes which events are
 * handled and what the chooser accepts.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.DialogEvent;
import com.jidesoft.app.framework.gui.DialogPane;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.FileDialogRequest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImportHistory extends DialogPane {

    /**
     * The defaults true and false match the Append and Well buttons that initComponents selects at
     * start, so committing without clicking anything reports append and well data.
     */
    private boolean append = true;
    private boolean rft = false;
    /**
     * Set only by the Choose handler; the text field shows the path but its text is never read
     * back.
     */
    private File file;

    private javax.swing.ButtonGroup OverAppend;
    private javax.swing.ButtonGroup WellRFT;
    private javax.swing.JButton jButtonChoose;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    public javax.swing.JRadioButton jRadioButtonAppend;
    public javax.swing.JRadioButton jRadioButtonOver;
    public javax.swing.JRadioButton jRadioButtonRFT;
    public javax.swing.JRadioButton jRadioButtonWell;
    private javax.swing.JTextField jTextFieldFile;
    // End of variables declaration                   

    public class ImportHistoryValue
    {
        private boolean append = true;
        private boolean rft = false;
        private File file;

        ImportHistoryValue()
        {

        }
        /**
         * Get the value of append
         *
         * @return the value of append
         */
        public boolean isAppend() {
            return append;
        }

        /**
         * Set the value of append
         *
         * @param append new value of append
         */
        public void setAppend(boolean append) {
            this.append = append;
        }

        /**
         * Get the value of rft
         *
         * @return the value of rft
         */
        public boolean isRft() {
            return rft;
        }

        /**
         * Set the value of rft
         *
         * @param rft new value of rft
         */
        public void setRft(boolean rft) {
            this.rft = rft;
        }

       /**
         * Get the value of file
         *
         * @return the value of file
         */
        public File getFile() {
            return file;
        }

        /**
         * Set the value of file
         *
         * @param file new value of file
         */
        public void setFile(File file) {
            this.file = file;
        }

    }

    /**
     * Routes every registered action event to a handler by comparing the event source with each
     * control. With branchFlag set, only events from the Append radio button and the Choose button
     * are handled.
     */
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {
        }

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            Object source = evt.getSource();
            if (SensitivityPlotJFrame.branchFlag) {
                if (source == jRadioButtonAppend) {
                    jRadioButtonRFTActionPerformed(evt);
                }
                if (source == jButtonChoose) {
                    jButtonChooseActionPerformed(evt);
                }
            } else if (source == jRadioButtonAppend) {
                jRadioButtonAppendActionPerformed(evt);
            } else if (source == jRadioButtonOver) {
                jRadioButtonOverActionPerformed(evt);
            } else if (source == jRadioButtonWell) {
                jRadioButtonWellActionPerformed(evt);
            } else if ( source == jRadioButtonRFT) {
                jRadioButtonRFTActionPerformed(evt);
            } else if ( source == jButtonChoose) {
                jButtonChooseActionPerformed(evt);
            }
        }
    }
    
    public ImportHistory() {
        initComponents();
    }
    private void initComponents() {//GEN-BEGIN:initComponents
        // Each ButtonGroup makes its two radio buttons mutually exclusive, which lets each handler
        // below read a single button to know the group's state.
        WellRFT = new javax.swing.ButtonGroup();
        OverAppend = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jRadioButtonAppend = new javax.swing.JRadioButton();
        jRadioButtonOver = new javax.swing.JRadioButton();
        jPanel2 = new javax.swing.JPanel();
        jRadioButtonWell = new javax.swing.JRadioButton();
        jRadioButtonRFT = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jTextFieldFile = new javax.swing.JTextField();
        jButtonChoose = new javax.swing.JButton();
        GridBagConstraints gridBagConstraints;

        FormListener formListener = new FormListener();

        setMinimumSize(new java.awt.Dimension(400, 200));
        setPreferredSize(new java.awt.Dimension(500, 300));
        setLayout(new GridBagLayout());

        OverAppend.add(jRadioButtonAppend);
        jRadioButtonAppend.setSelected(true);
        jRadioButtonAppend.setText("Append");
        jRadioButtonAppend.addActionListener(formListener);
        jPanel1.add(jRadioButtonAppend);

        OverAppend.add(jRadioButtonOver);
        jRadioButtonOver.setText("Override");
        jRadioButtonOver.addActionListener(formListener);
        jPanel1.add(jRadioButtonOver);

        // The Append and Override row sits at grid row 2, the Well and RFT row at row 1, and the
        // file row at row 0 (further down), so the file picker is the top row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jPanel1, gridBagConstraints);

        WellRFT.add(jRadioButtonWell);
        jRadioButtonWell.setSelected(true);
        jRadioButtonWell.setText("Well");
        jRadioButtonWell.addActionListener(formListener);
        jPanel2.add(jRadioButtonWell);

        WellRFT.add(jRadioButtonRFT);
        jRadioButtonRFT.setText("RFT");
        jRadioButtonRFT.addActionListener(formListener);
        jPanel2.add(jRadioButtonRFT);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        // The text field stretches to fill the row through weightx 1.0, and the Choose button sits
        // at its right edge at gridx 2.
        jTextFieldFile.setMinimumSize(new java.awt.Dimension(300, 20));
        jTextFieldFile.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jTextFieldFile, gridBagConstraints);

        jButtonChoose.setText("Choose");
        jButtonChoose.addActionListener(formListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel3.add(jButtonChoose, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(jPanel3, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Reads the Append button rather than assuming a value: both buttons share a group, so
     * clicking Append gives true.
     */
    private void jRadioButtonAppendActionPerformed(java.awt.event.ActionEvent evt) {
        append = jRadioButtonAppend.isSelected();
    }    

    /**
     * Also reads the Append button; clicking Override deselects Append in the shared group, so
     * append becomes false.
     */
    private void jRadioButtonOverActionPerformed(java.awt.event.ActionEvent evt) {
        append = jRadioButtonAppend.isSelected();

    }


    /**
     * Clicking Well deselects RFT in the shared group, so rft becomes false.
     */
    private void jRadioButtonWellActionPerformed(java.awt.event.ActionEvent evt) {
        rft = jRadioButtonRFT.isSelected();
    }    

    private void jRadioButtonRFTActionPerformed(java.awt.event.ActionEvent evt) {
        rft = jRadioButtonRFT.isSelected();
    }

    /**
     * Shows an open dialog with two filters, history files and all files, then stores the chosen
     * file and displays its path.
     */
    private void jButtonChooseActionPerformed(java.awt.event.ActionEvent evt) {

        FileDialogRequest request = new FileDialogRequest(0);
        FileFilter[] fileFilters = new FileFilter[2];
        fileFilters[0] = new FileFilter() {
          public boolean accept(File f) {

            // With branchFlag set, only directories pass this filter.
            if (SensitivityPlotJFrame.branchFlag) {
                return f.isDirectory();
            }
            // Otherwise directories and names ending in .csv, .obs, .rft, .txt, .rsm or .unsmry
            // pass, matched case-insensitively: "DATA.CSV" is accepted and "data.xls" is not.
            if ((f.isDirectory() || f.getName().toLowerCase().endsWith(".csv")) ||
                 (f.getName().toLowerCase().endsWith(".obs")) ||
                 (f.getName().toLowerCase().endsWith(".rft")) ||
                 (f.getName().toLowerCase().endsWith(".txt")) ||
                 (f.getName().toLowerCase().endsWith(".rsm")) ||
                 (f.getName().toLowerCase().endsWith(".unsmry"))  ) {
                return true;
            }
            else
                return false;
          }

          public String getDescription() {
              return "History files";
          }
        };

        fileFilters[1] = new FileFilter() {
            public boolean accept(File f) {
              return true;
            }
  
            public String getDescription() {
                return "All files";
            }
        };
        request.setFileFilters(fileFilters);

        File file = FileDialogRequest.showOpenDialog(getApplication(),
        		null, fileFilters);
        // Without branchFlag, a cancelled dialog returns null and the method returns early, so the
        // earlier choice and its path are kept. With the flag set, the result is stored as
        // returned and the text field is left unchanged.
        if (!SensitivityPlotJFrame.branchFlag) {
            if (file == null)
                return;
            jTextFieldFile.setText(file.getPath());
        }
        
        this.file = file;
    }


    /**
     * Runs each time the dialog is about to show, so the window can always be resized.
     */
    @Override
    public void dialogShowing(DialogEvent e) {
        e.getDialog().setResizable(true);
    }

    /**
     * Copies the current field values into a new value object, so later clicks on the pane don't
     * change a response that has already been committed.
     */
    protected void commitComponents(DialogResponse response) {

        ImportHistoryValue value = new ImportHistoryValue();
        
        value.setAppend(this.append);
        value.setRft(this.rft);
        value.setFile(this.file);

        response.setValue(value);
    }


}
