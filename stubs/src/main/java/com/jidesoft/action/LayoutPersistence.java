// Stand-in for the JIDE action framework (com.jidesoft.action), which no registry serves: called members only.
package com.jidesoft.action;

/**
 * Layouts are not saved by this stand-in: loading and saving do nothing.
 */
public class LayoutPersistence {

    public void setProfileKey(String profileKey) {
    }

    public void loadLayoutData() {
    }

    public void saveLayoutData() {
    }
}
