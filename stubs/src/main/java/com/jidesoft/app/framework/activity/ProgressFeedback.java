// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.Component;
import java.awt.Container;
import javax.swing.SwingUtilities;

/**
 * Shows an activity's progress in the status bar item of the given name.
 */
public class ProgressFeedback implements ProgressListener {

    private final GUIApplication application;
    private final String statusItemName;
    private String completionText = "";

    /**
     * This stub ignores showDialog and showStatus: it never shows a dialog and always updates the
     * named status bar item, whereas the library acts on both flags.
     */
    public ProgressFeedback(GUIApplication application, String statusItemName, boolean showDialog, boolean showStatus) {
        this.application = application;
        this.statusItemName = statusItemName;
    }

    public void setCompletionText(String completionText) {
        this.completionText = completionText;
    }

    public void progressStart(ProgressEvent event) {
        show(nameOf(event), percent(event));
    }

    public void progressProgressing(ProgressEvent event) {
        show(nameOf(event), percent(event));
    }

    public void progressEnd(ProgressEvent event) {
        show(completionText, 100);
    }

    private static String nameOf(ProgressEvent event) {
        return event.getSource() instanceof Activity ? ((Activity) event.getSource()).getName() : "";
    }

    private static int percent(ProgressEvent event) {
        return event.getMax() > 0 ? (int) Math.round(100.0 * event.getValue() / event.getMax()) : 0;
    }

    private void show(final String status, final int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProgressStatusBarItem item = find(application.getMainWindow());
                if (item != null) {
                    item.setProgressStatus(status);
                    item.setProgress(progress);
                }
            }
        });
    }

    private ProgressStatusBarItem find(Component component) {
        if (component instanceof ProgressStatusBarItem && statusItemName.equals(component.getName())) {
            return (ProgressStatusBarItem) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                ProgressStatusBarItem item = find(child);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
