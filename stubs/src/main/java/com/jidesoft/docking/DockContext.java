// Stand-in for the JIDE docking framework (com.jidesoft.docking), which no registry serves: called members only.
package com.jidesoft.docking;

import java.awt.Rectangle;

/**
 * Where a frame docks (side, tab index) and its bounds when floating.
 */
public class DockContext {

    private Rectangle undockedBounds;
    private int initMode;
    private int initSide;
    private int initIndex;
    private int currentMode;
    private boolean hidable = true;
    private boolean floatable = true;

    public Rectangle getUndockedBounds() {
        return undockedBounds;
    }

    public void setUndockedBounds(Rectangle undockedBounds) {
        this.undockedBounds = undockedBounds;
    }

    public void setInitMode(int initMode) {
        this.initMode = initMode;
    }

    public int getInitSide() {
        return initSide;
    }

    public void setInitSide(int initSide) {
        this.initSide = initSide;
    }

    public int getInitIndex() {
        return initIndex;
    }

    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }
}
