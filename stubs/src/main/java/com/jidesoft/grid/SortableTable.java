// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

/**
 * A table whose rows sort by a click on a column header.
 */
public class SortableTable extends JideTable {
    public SortableTable() {
        setAutoCreateRowSorter(true);
    }
}
