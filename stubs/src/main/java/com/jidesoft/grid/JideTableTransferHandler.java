// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected cells of a table as tab-separated text and hands pasted or dropped text to importString.
 */
public class JideTableTransferHandler extends TransferHandler {
    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        JTable table = (JTable) c;
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int row : rows) {
            for (int i = 0; i < columns.length; i++) {
                Object value = table.getValueAt(row, columns[i]);
                text.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
            }
            text.append('\n');
        }
        return new StringSelection(text.toString());
    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for (DataFlavor flavor : transferFlavors) {
            if (DataFlavor.stringFlavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        if (!t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
        try {
            return importString(comp, (String) t.getTransferData(DataFlavor.stringFlavor), false);
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }

    /** Puts the text into the table; this one takes nothing. */
    protected boolean importString(JComponent c, String str, boolean insert) {
        return false;
    }
}
