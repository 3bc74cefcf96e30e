// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A scroll pane of one table model split over two tables: the columns a MultiTableModel marks as header columns
 * (type 1) form a row-header table fixed at the left, the others the main table. A header table model, when given,
 * shows its rows fixed above the main table's rows, on the same columns. The tables share their rows, row height,
 * selection and sorting.
 */
public class TableScrollPane extends JScrollPane {
    private final JideTable _mainTable = new JideTable() {
        @Override
        protected void configureEnclosingScrollPane() {
            // the pane shows its own column header (the table header plus the header rows)
        }
    };
    private final JideTable _rowHeaderTable = new JideTable();
    private final JTable _headerTable = new JTable();
    private final JTable _headerRowHeaderTable = new JTable();
    private boolean _sortable;

    public TableScrollPane() {
        _mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _mainTable.addPropertyChangeListener("rowHeight", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                _rowHeaderTable.setRowHeight(_mainTable.getRowHeight());
            }
        });
        _rowHeaderTable.setSelectionModel(_mainTable.getSelectionModel());
        setViewportView(_mainTable);
    }

    public JTable getMainTable() {
        return _mainTable;
    }

    public JTable getRowHeaderTable() {
        return _rowHeaderTable;
    }

    public void setSortable(boolean sortable) {
        _sortable = sortable;
        _mainTable.setAutoCreateRowSorter(sortable);
        _rowHeaderTable.setRowSorter(_mainTable.getRowSorter());
    }

    public void setRowSelectionAllowed(boolean allowed) {
        _mainTable.setRowSelectionAllowed(allowed);
        _rowHeaderTable.setRowSelectionAllowed(allowed);
    }

    public void setTableModel(TableModel model) {
        TableColumnModel main = new DefaultTableColumnModel();
        TableColumnModel rowHeader = new DefaultTableColumnModel();
        for (int c = 0; c < model.getColumnCount(); c++) {
            TableColumn column = new TableColumn(c);
            column.setHeaderValue(model.getColumnName(c));
            if (model instanceof MultiTableModel && ((MultiTableModel) model).getColumnType(c) == 1) {
                rowHeader.addColumn(column);
            } else {
                main.addColumn(column);
            }
        }
        _mainTable.setAutoCreateColumnsFromModel(false);
        _mainTable.setModel(model);
        _mainTable.setColumnModel(main);
        _mainTable.setAutoCreateRowSorter(_sortable);
        _rowHeaderTable.setAutoCreateColumnsFromModel(false);
        _rowHeaderTable.setModel(model);
        _rowHeaderTable.setColumnModel(rowHeader);
        _rowHeaderTable.setRowSorter(_mainTable.getRowSorter());
        _rowHeaderTable.setSelectionModel(_mainTable.getSelectionModel());
        _rowHeaderTable.setRowHeight(_mainTable.getRowHeight());
        if (rowHeader.getColumnCount() > 0) {
            _rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(rowHeader.getTotalColumnWidth(), 0));
            setRowHeaderView(_rowHeaderTable);
        } else {
            setRowHeaderView(null);
        }
        layoutHeaders();
    }

    /** Rows shown fixed above the main table, on the main table's columns. */
    public void setHeaderTableModel(TableModel model) {
        _headerTable.setAutoCreateColumnsFromModel(false);
        _headerTable.setModel(model);
        _headerTable.setColumnModel(_mainTable.getColumnModel());
        _headerRowHeaderTable.setAutoCreateColumnsFromModel(false);
        _headerRowHeaderTable.setModel(model);
        _headerRowHeaderTable.setColumnModel(_rowHeaderTable.getColumnModel());
        layoutHeaders();
    }

    private void layoutHeaders() {
        boolean headerRows = _headerTable.getModel().getColumnCount() > 0;
        JPanel columnHeader = new JPanel(new BorderLayout());
        columnHeader.add(_mainTable.getTableHeader(), BorderLayout.NORTH);
        if (headerRows) {
            _headerTable.setColumnModel(_mainTable.getColumnModel());
            columnHeader.add(_headerTable, BorderLayout.WEST);
        }
        setColumnHeaderView(columnHeader);
        if (_rowHeaderTable.getColumnCount() > 0) {
            JPanel corner = new JPanel(new BorderLayout());
            corner.add(_rowHeaderTable.getTableHeader(), BorderLayout.NORTH);
            if (headerRows) {
                _headerRowHeaderTable.setColumnModel(_rowHeaderTable.getColumnModel());
                corner.add(_headerRowHeaderTable, BorderLayout.CENTER);
            }
            setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, corner);
        } else {
            setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, null);
        }
        revalidate();
        repaint();
    }
}
