// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

/**
 * A dialog pane for the application's preferences: OK hands them to updatePreferences.
 */
public class PreferencesPane extends DialogPane {

    @Override
    protected void commitComponents(DialogResponse response) {
        updatePreferences(getApplication());
    }

    protected void updatePreferences(GUIApplication application) {
    }
}
