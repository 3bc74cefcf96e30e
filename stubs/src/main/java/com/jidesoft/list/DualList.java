// Stand-in for the JIDE dual list component (com.jidesoft.list), which no registry serves: called members only.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Two lists side by side: the items not chosen on the left, the chosen ones on the right (both in model order), with
 * buttons that move the highlighted items, or all of them, across.
 */
public class DualList extends JPanel {
    private final DefaultListModel _originalItems = new DefaultListModel();
    private final DefaultListModel _selectedItems = new DefaultListModel();
    private final JList _originalList = new JList(_originalItems);
    private final JList _selectedList = new JList(_selectedItems);
    private final JScrollPane _originalListPane = new JScrollPane(_originalList);
    private final JScrollPane _selectedListPane = new JScrollPane(_selectedList);
    private DualListModel _model;

    public DualList() {
        super(new GridBagLayout());
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(button(">", true, false));
        buttons.add(button(">>", true, true));
        buttons.add(button("<", false, false));
        buttons.add(button("<<", false, true));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(_originalListPane, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.insets = new Insets(0, 4, 0, 4);
        add(buttons, c);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.insets = new Insets(0, 0, 0, 0);
        add(_selectedListPane, c);
    }

    private JButton button(String text, final boolean choose, final boolean all) {
        JButton button = new JButton(text);
        button.addActionListener(e -> move(choose, all));
        return button;
    }

    public JComponent getOriginalListPane() {
        return _originalListPane;
    }

    public JComponent getSelectedListPane() {
        return _selectedListPane;
    }

    public void setSelectionMode(int selectionMode) {
        _originalList.setSelectionMode(selectionMode);
        _selectedList.setSelectionMode(selectionMode);
    }

    public void setModel(DualListModel model) {
        _model = model;
        refresh();
    }

    /** The chosen items, in model order. */
    public Object[] getSelectedValues() {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; _model != null && i < _model.getSize(); i++) {
            if (_model.isSelectedIndex(i)) {
                values.add(_model.getElementAt(i));
            }
        }
        return values.toArray();
    }

    private void move(boolean choose, boolean all) {
        if (_model == null) {
            return;
        }
        List<?> highlighted = (choose ? _originalList : _selectedList).getSelectedValuesList();
        for (int i = 0; i < _model.getSize(); i++) {
            if (_model.isSelectedIndex(i) != choose && (all || highlighted.contains(_model.getElementAt(i)))) {
                if (choose) {
                    _model.addSelectionInterval(i, i);
                } else {
                    _model.removeSelectionInterval(i, i);
                }
            }
        }
        refresh();
    }

    private void refresh() {
        _originalItems.clear();
        _selectedItems.clear();
        for (int i = 0; _model != null && i < _model.getSize(); i++) {
            (_model.isSelectedIndex(i) ? _selectedItems : _originalItems).addElement(_model.getElementAt(i));
        }
    }
}
