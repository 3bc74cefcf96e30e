// Stand-in for the JIDE action framework (com.jidesoft.action), which no registry serves: called members only.
package com.jidesoft.action;

import com.jidesoft.docking.DockingManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A frame with command bars at the top and docked frames around a workspace.
 */
public class DefaultDockableBarDockableHolder extends JFrame {

    private final DockingManager dockingManager;
    private final DockableBarManager dockableBarManager;
    private final LayoutPersistence layoutPersistence = new LayoutPersistence();

    public DefaultDockableBarDockableHolder(String title) {
        super(title);
        JPanel barArea = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel dockingArea = new JPanel(new BorderLayout());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(barArea, BorderLayout.NORTH);
        getContentPane().add(dockingArea, BorderLayout.CENTER);
        dockingManager = new DockingManager(this, dockingArea);
        dockableBarManager = new DockableBarManager(barArea);
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }

    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    public LayoutPersistence getLayoutPersistence() {
        return layoutPersistence;
    }

    /**
     * No layout is saved, so a window not sized by its owner takes its preferred size when first
     * shown.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && (getWidth() == 0 || getHeight() == 0)) {
            pack();
        }
        super.setVisible(visible);
    }
}
