// Stand-in for the JIDE docking framework (com.jidesoft.docking), which no registry serves: called members only.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/**
 * A panel that a DockingManager docks in a tab or floats in a window of its own. Its name is its
 * key.
 */
public class DockableFrame extends JPanel {

    private final DockContext context = new DockContext();
    private String title;
    private String tabTitle;
    private boolean hidable = true;
    private boolean dockable = true;
    private boolean floatable = true;

    public DockableFrame() {
        this(null);
    }

    public DockableFrame(String key) {
        super(new BorderLayout());
        setName(key);
        title = key;
    }

    public DockContext getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTabTitle() {
        return tabTitle != null ? tabTitle : title;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }

    public boolean isDockable() {
        return dockable;
    }

    public void setDockable(boolean dockable) {
        this.dockable = dockable;
    }

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }
}
