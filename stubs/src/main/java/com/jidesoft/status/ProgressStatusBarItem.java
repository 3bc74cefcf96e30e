// Stand-in for the JIDE status bar items (com.jidesoft.status), which no registry serves: called members only.
package com.jidesoft.status;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A status text beside a progress bar (0 to 100).
 */
public class ProgressStatusBarItem extends JPanel {

    private final JLabel status = new JLabel(" ");
    private final JProgressBar progress = new JProgressBar(0, 100);

    public ProgressStatusBarItem() {
        super(new BorderLayout(4, 0));
        add(status, BorderLayout.CENTER);
        add(progress, BorderLayout.EAST);
    }

    public void setProgressStatus(String text) {
        status.setText(text);
    }

    public void setProgress(int value) {
        progress.setValue(value);
    }
}
