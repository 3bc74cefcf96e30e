// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * An open-file dialog over the main window (from any thread).
 */
public class FileDialogRequest extends DialogRequest {

    private final int selectionMode;
    private FileFilter[] fileFilters;

    public FileDialogRequest(int selectionMode) {
        super("file");
        this.selectionMode = selectionMode;
    }

    public void setFileFilters(FileFilter[] fileFilters) {
        this.fileFilters = fileFilters;
    }

    /** The chosen file, or null when cancelled. */
    public static File showOpenDialog(final GUIApplication application, final String title, final FileFilter[] fileFilters) {
        final File[] chosen = {null};
        GUIApplication.onEventThread(new Runnable() {
            public void run() {
                JFileChooser chooser = new JFileChooser(new File(".").getAbsoluteFile());
                if (title != null) {
                    chooser.setDialogTitle(title);
                }
                if (fileFilters != null && fileFilters.length > 0) {
                    chooser.setAcceptAllFileFilterUsed(false);
                    for (FileFilter filter : fileFilters) {
                        chooser.addChoosableFileFilter(filter);
                    }
                    chooser.setFileFilter(fileFilters[0]);
                }
                if (chooser.showOpenDialog(application.getMainWindow()) == JFileChooser.APPROVE_OPTION) {
                    chosen[0] = chooser.getSelectedFile();
                }
            }
        });
        return chosen[0];
    }
}
