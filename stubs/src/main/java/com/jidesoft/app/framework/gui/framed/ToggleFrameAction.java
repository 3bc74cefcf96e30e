// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui.framed), which no registry serves: called members only.
package com.jidesoft.app.framework.gui.framed;

import com.jidesoft.app.framework.gui.GUIApplicationAction;

import java.awt.event.ActionEvent;

/**
 * Shows the frame of the given key when hidden, hides it when shown. Both spellings of the hook
 * toggle; neither calls the other, so subclasses overriding one and calling super on either do not
 * recurse.
 */
public class ToggleFrameAction extends GUIApplicationAction {

    private final String frameKey;
    private boolean selected;

    public ToggleFrameAction(String frameKey, boolean selected) {
        super(frameKey);
        this.frameKey = frameKey;
        this.selected = selected;
    }

    @Override
    public void actionPerformedDetatched(ActionEvent event) {
        toggle();
    }

    public void actionPerformedDetached(ActionEvent event) {
        toggle();
    }

    private void toggle() {
        DockingApplicationFeature docking = (DockingApplicationFeature) getApplication().getApplicationFeature(DockingApplicationFeature.class);
        selected = docking.toggleFrame(frameKey);
    }
}
