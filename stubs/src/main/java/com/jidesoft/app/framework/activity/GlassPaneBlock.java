// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.gui.GUIApplication;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Blocks input to the main window, or to the window holding a view, while an activity runs.
 */
public class GlassPaneBlock implements ProgressListener {

    private final GUIApplication application;
    private final DataView view;
    private Component oldGlassPane;
    private JRootPane rootPane;

    public GlassPaneBlock(GUIApplication application, boolean showCursor) {
        this(application, null, showCursor);
    }

    /**
     * This stub ignores showCursor and always gives the block the wait cursor, whereas the library
     * acts on the flag.
     */
    public GlassPaneBlock(GUIApplication application, DataView view, boolean showCursor) {
        this.application = application;
        this.view = view;
    }

    public void progressStart(ProgressEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Component target = view != null ? (Component) view.getViewComponent() : application.getMainWindow();
                rootPane = target == null ? null : SwingUtilities.getRootPane(target);
                if (rootPane == null) {
                    return;
                }
                JPanel block = new JPanel();
                block.setOpaque(false);
                block.addMouseListener(new MouseAdapter() {
                });
                block.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                oldGlassPane = rootPane.getGlassPane();
                rootPane.setGlassPane(block);
                block.setVisible(true);
            }
        });
    }

    public void progressProgressing(ProgressEvent event) {
    }

    public void progressEnd(ProgressEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (rootPane != null && oldGlassPane != null) {
                    rootPane.getGlassPane().setVisible(false);
                    rootPane.setGlassPane(oldGlassPane);
                    rootPane = null;
                }
            }
        });
    }
}
