// Stand-in for the JIDE docking framework (com.jidesoft.docking.event), which no registry serves: called members only.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

public class DockableFrameEvent extends EventObject {

    public DockableFrameEvent(DockableFrame frame) {
        super(frame);
    }

    public DockableFrame getDockableFrame() {
        return (DockableFrame) getSource();
    }
}
