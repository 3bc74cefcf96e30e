/*
 * Supplies a preferences pane whose four hooks all have empty bodies: building components,
 * refreshing them, validating a response, and writing preferences back to the application. So it
 * adds no controls of its own, never throws a veto, and stores nothing.
 */
package com.obtetec;

import com.jidesoft.app.framework.ApplicationVetoException;
import com.jidesoft.app.framework.gui.DialogRequest;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.PreferencesPane;

public class PlaceholderPreferencesPane extends PreferencesPane {

    @Override
    protected void initializeComponents(DialogRequest request) {}

    @Override
    protected void updateComponents(DialogRequest request) {}

    @Override
    protected void validateComponents(DialogRequest request, DialogResponse response) throws ApplicationVetoException {}

    @Override
    protected void updatePreferences(GUIApplication application) {}
}
