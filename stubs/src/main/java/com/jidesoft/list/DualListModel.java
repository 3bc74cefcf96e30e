// Stand-in for the JIDE dual list component (com.jidesoft.list), which no registry serves: called members only.
package com.jidesoft.list;

import javax.swing.ListModel;

/**
 * A list model whose items are each either chosen (shown in the right-hand list of a DualList) or not.
 */
public interface DualListModel extends ListModel {
    void addSelectionInterval(int index0, int index1);

    void removeSelectionInterval(int index0, int index1);

    boolean isSelectedIndex(int index);
}
