// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu items of some actions, in one menu.
 */
public class MenuGroup {

    private final JMenu menu;
    private final Map<Action, JMenuItem> items = new LinkedHashMap<Action, JMenuItem>();

    public MenuGroup(JMenu menu) {
        this.menu = menu;
    }

    public JMenuItem add(Action action) {
        JMenuItem item = menu.add(action);
        items.put(action, item);
        return item;
    }

    public JMenuItem getMenuItem(Action action) {
        return items.get(action);
    }
}
