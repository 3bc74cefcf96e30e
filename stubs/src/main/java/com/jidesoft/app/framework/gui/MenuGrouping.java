// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of menu groups.
 */
public class MenuGrouping {

    private final List<MenuGroup> menuGroups = new ArrayList<MenuGroup>();

    public List getMenuGroups() {
        return menuGroups;
    }

    public void addMenuGroup(MenuGroup group) {
        menuGroups.add(group);
    }
}
