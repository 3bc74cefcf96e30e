// Stand-in for the JIDE grid component library (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The header UI of a sortable table: the JDK's table header painting.
 */
public class BasicSortableTableHeaderUI extends BasicTableHeaderUI {
}
