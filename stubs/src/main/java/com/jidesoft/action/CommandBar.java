// Stand-in for the JIDE action framework (com.jidesoft.action), which no registry serves: called members only.
package com.jidesoft.action;

import javax.swing.JToolBar;

/**
 * A tool bar, named by its key.
 */
public class CommandBar extends JToolBar {

    public CommandBar(String key) {
        super(key);
        setName(key);
        setFloatable(false);
    }
}
