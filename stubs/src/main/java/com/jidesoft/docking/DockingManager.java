// Stand-in for the JIDE docking framework (com.jidesoft.docking), which no registry serves: called members only.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Lays frames out plainly: the workspace in the middle and, per dock side, a tabbed pane of the
 * frames docked there (side 1 north, 2 south, 4 east, 8 west; any other side in the workspace). A
 * frame that is not dockable, or was added floating, is shown in a window of its own. Layouts are
 * not saved.
 */
public class DockingManager {

    private final Window owner;
    private final JPanel dockingArea;
    private final JPanel workspace = new JPanel(new BorderLayout());
    private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
    private final Map<Integer, JTabbedPane> sideTabs = new HashMap<Integer, JTabbedPane>();
    private final Map<String, JDialog> floating = new HashMap<String, JDialog>();
    private final Set<String> shown = new HashSet<String>();
    private final Set<String> floatOnly = new HashSet<String>();
    private final List<DockableFrameListener> listeners = new ArrayList<DockableFrameListener>();

    public DockingManager(Window owner, JPanel dockingArea) {
        this.owner = owner;
        this.dockingArea = dockingArea;
        dockingArea.add(workspace, BorderLayout.CENTER);
    }

    /**
     * This stub ignores the key. JIDE uses the profile key to name where a layout is stored and
     * read back.
     */
    public void setProfileKey(String profileKey) {
    }

    public void addDockableFrameListener(DockableFrameListener listener) {
        listeners.add(listener);
    }

    public Container getWorkspace() {
        return workspace;
    }

    /**
     * This is an empty body here. JIDE lays the frames out again by their initial dock contexts,
     * but here frames stay where addFrame or showFrame put them.
     */
    public void resetToDefault() {
    }

    public void setInitSplitPriority(int priority) {
    }

    /**
     * This does nothing in this stub. In JIDE it starts deferring the layout of added frames until
     * the layout data is loaded, but here each frame is docked as soon as it is added.
     */
    public void beginLoadLayoutData() {
    }

    public void saveLayoutData() {
    }

    /**
     * This stub ignores the frame's init mode and docks and shows every added frame at once. JIDE
     * honours the init mode, so a frame set to start hidden or floating is not docked here.
     */
    public void addFrame(DockableFrame frame) {
        frames.put(frame.getName(), frame);
        dock(frame);
        shown.add(frame.getName());
        fire(frame, true, false);
    }

    /** A frame that starts hidden and is shown in a window of its own. */
    public void addFloatingFrame(DockableFrame frame) {
        frames.put(frame.getName(), frame);
        floatOnly.add(frame.getName());
        fire(frame, true, false);
    }

    public boolean isFrameShown(String key) {
        return shown.contains(key);
    }

    public void showFrame(String key) {
        final DockableFrame frame = frames.get(key);
        if (frame == null || shown.contains(key)) {
            return;
        }
        if (frame.isDockable() && !floatOnly.contains(key)) {
            dock(frame);
        } else {
            JDialog window = new JDialog(owner, frame.getTitle());
            window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    hideFrame(frame.getName());
                }
            });
            window.getContentPane().add(frame, BorderLayout.CENTER);
            Rectangle bounds = frame.getContext().getUndockedBounds();
            if (bounds != null) {
                window.setBounds(bounds);
            } else {
                window.pack();
                window.setLocationRelativeTo(owner);
            }
            floating.put(key, window);
            window.setVisible(true);
        }
        shown.add(key);
        fire(frame, false, true);
    }

    public void hideFrame(String key) {
        DockableFrame frame = frames.get(key);
        if (frame == null || !shown.contains(key)) {
            return;
        }
        JDialog window = floating.remove(key);
        if (window != null) {
            window.getContentPane().remove(frame);
            window.dispose();
        } else if (frame.getParent() != null) {
            Container parent = frame.getParent();
            parent.remove(frame);
            parent.revalidate();
            parent.repaint();
        }
        shown.remove(key);
        fire(frame, false, false);
    }

    private void dock(DockableFrame frame) {
        int side = frame.getContext().getInitSide();
        JTabbedPane tabs = sideTabs.get(side);
        if (tabs == null) {
            tabs = new JTabbedPane();
            sideTabs.put(side, tabs);
            String position = side == 1 ? BorderLayout.NORTH : side == 2 ? BorderLayout.SOUTH
                    : side == 4 ? BorderLayout.EAST : side == 8 ? BorderLayout.WEST : null;
            if (position == null) {
                workspace.add(tabs, BorderLayout.CENTER);
            } else {
                tabs.setPreferredSize(side <= 2 ? new Dimension(300, 180) : new Dimension(320, 300));
                dockingArea.add(tabs, position);
            }
        }
        // Frames keep the order they were added in, sorted by their init index.
        int index = 0;
        while (index < tabs.getTabCount()
                && ((DockableFrame) tabs.getComponentAt(index)).getContext().getInitIndex() <= frame.getContext().getInitIndex()) {
            index++;
        }
        tabs.insertTab(frame.getTabTitle(), null, frame, null, index);
        tabs.revalidate();
    }

    private void fire(DockableFrame frame, boolean added, boolean nowShown) {
        DockableFrameEvent event = new DockableFrameEvent(frame);
        for (DockableFrameListener listener : new ArrayList<DockableFrameListener>(listeners)) {
            if (added) {
                listener.dockableFrameAdded(event);
            } else if (nowShown) {
                listener.dockableFrameShown(event);
            } else {
                listener.dockableFrameHidden(event);
            }
        }
    }
}
