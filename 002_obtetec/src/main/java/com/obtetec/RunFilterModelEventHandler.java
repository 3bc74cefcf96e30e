/*
 * Relays table and property events to the RunFilterModel it was built with. Table events pass only
 * when they come from that model's RunFilterTableModel or when RunFilterModel.skipChecks is set,
 * and only UPDATE events reach handleTableChanged. Property events pass only when the model itself
 * is their source.
 */
package com.obtetec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class RunFilterModelEventHandler implements TableModelListener,
                                            PropertyChangeListener {
    RunFilterModel runFilterModel;

    RunFilterModelEventHandler(RunFilterModel runFilterModel) {
        super();
        this.runFilterModel = runFilterModel;
    }

    @Override
    public void tableChanged(TableModelEvent e)    {
        if (e.getSource() != runFilterModel.getRunFilterTableModel() && !RunFilterModel.skipChecks) return;
        
        if (e.getType() == TableModelEvent.UPDATE) {
            runFilterModel.handleTableChanged(e);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if(e.getSource() == runFilterModel) {
            runFilterModel.handlePropertyChange(e);
        }
    }

}
