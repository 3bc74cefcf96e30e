// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import com.jidesoft.swing.JideMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The menu bar: menus by key, and named groupings of menu items.
 */
public class ApplicationMenuBarsUI {

    private final JMenuBar menuBar = new JMenuBar();
    private final Map<String, JMenu> menus = new HashMap<String, JMenu>();
    private final Map<String, MenuGrouping> groupings = new HashMap<String, MenuGrouping>();

    /** The menu under this key, added to the menu bar the first time. */
    public JMenu defaultMenu(String key, String title) {
        JMenu menu = menus.get(key);
        if (menu == null) {
            menu = new JideMenu(title);
            menu.setName(key);
            menus.put(key, menu);
            menuBar.add(menu);
        }
        return menu;
    }

    public List<JMenu> getMenus(String key) {
        List<JMenu> list = new ArrayList<JMenu>();
        if (menus.containsKey(key)) {
            list.add(menus.get(key));
        }
        return list;
    }

    /** The grouping of this name, created empty the first time. */
    public MenuGrouping getMenuGrouping(String name) {
        MenuGrouping grouping = groupings.get(name);
        if (grouping == null) {
            grouping = new MenuGrouping();
            groupings.put(name, grouping);
        }
        return grouping;
    }

    JMenuBar getMenuBar() {
        return menuBar;
    }
}
