/*
 * Opens the "filterwells" dialog, takes the well names the user chose, asks for confirmation and
 * then runs a FilterWellsActivity on them through the activity manager. The activity gets a
 * GlassPaneBlock progress listener for the application while it runs.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class FilterWellsAction extends DataAction {

    public FilterWellsAction(final String id) {
        super(id);
    }

    @Override
    public void actionPerformedDetatched(ActionEvent e) {
        int guard = ObteTec.guard;
        // A queued dialog returns a response; when the guard is 0, only a YES response goes on,
        // and its value is the FilterWellsValue built by FilterWells.
        DialogResponse dr = StandardDialogRequest.showQueuedDialog(getApplication(), "filterwells");
        Object value = dr;
        if (guard == 0) {
            if (!dr.isYes()) {
                return;
            }
            value = dr.getValue();
        }
        FilterWells.FilterWellsValue fwv = (FilterWells.FilterWellsValue) value;
        ArrayList wells = fwv.getWells();
        // At first this holds the number of chosen wells and then the confirmation result. Because
        // YES_OPTION is 0 and an empty list returns early, a count can never be mistaken for YES.
        // With three wells chosen, the count 3 passes the check and is replaced by the dialog
        // answer.
        int filter = wells.size();
        if (guard == 0) {
            if (filter <= 0) {
                return;
            }
            filter = MessageDialogRequest.showConfirmDialog(getApplication(), "Are you sure you want to filter?", JOptionPane.YES_NO_OPTION);
        }
        if (filter == JOptionPane.YES_OPTION) {
            // The activity receives the same list that the dialog filled.
            Activity activity = new FilterWellsActivity(wells);
            activity.addProgressListener(new GlassPaneBlock(this.getApplication(), true));
            this.getApplication().getActivityManager().run(activity);
        }
    }

    @Override
    protected void introduceData(Object data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
