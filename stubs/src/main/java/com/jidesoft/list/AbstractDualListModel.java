// Stand-in for the JIDE dual list component (com.jidesoft.list), which no registry serves: called members only.
package com.jidesoft.list;

import java.util.BitSet;

import javax.swing.AbstractListModel;

/**
 * A dual list model that keeps which items are chosen; subclasses give the items (getSize, getElementAt).
 */
public abstract class AbstractDualListModel extends AbstractListModel implements DualListModel {
    private final BitSet _selected = new BitSet();

    public void addSelectionInterval(int index0, int index1) {
        _selected.set(Math.min(index0, index1), Math.max(index0, index1) + 1);
    }

    public void removeSelectionInterval(int index0, int index1) {
        _selected.clear(Math.min(index0, index1), Math.max(index0, index1) + 1);
    }

    public boolean isSelectedIndex(int index) {
        return _selected.get(index);
    }
}
