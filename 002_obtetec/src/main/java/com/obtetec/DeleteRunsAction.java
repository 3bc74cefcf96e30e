/*
 * Asks the user which runs to delete and then deletes them as a background activity. It shows the
 * "deleteruns" dialog and stops unless the answer is yes and at least one run was picked. After
 * that it asks for confirmation and runs a DeleteRunsActivity with the picked names. A
 * GlassPaneBlock listener blocks the window while that activity runs.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;

public class DeleteRunsAction extends DataAction{

        public DeleteRunsAction(String name) {
            super(name);
        }

        protected void introduceData(Object data) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void actionPerformedDetatched(ActionEvent event) {
            DialogResponse dialogResponse = StandardDialogRequest.showQueuedDialog(this.getApplication(), "deleteruns");
                    if (!dialogResponse.isYes())
                        return;
                    // The cast relies on DeleteRuns.commitComponents having stored a
                    // DeleteRunsValue in the response.
                    DeleteRuns.DeleteRunsValue deleteRunsValue = (DeleteRuns.DeleteRunsValue) dialogResponse.getValue();
                    int response = 0;
                    // An empty selection returns at once, with no confirmation prompt.
                    if (deleteRunsValue.getRuns().size() > 0) {
                        response = MessageDialogRequest.showConfirmDialog(this.getApplication(), "Are you sure you want to delete?", 0);
                    } else {
                        return;
                    }
                    // Only a confirm result of 0 starts the deletion. Any other answer leaves the
                    // runs untouched.
                    if (response == 0) {
                        Activity activity = new DeleteRunsActivity(deleteRunsValue.getRuns());
                        activity.addProgressListener(new GlassPaneBlock(this.getApplication(), true));
                        this.getApplication().getActivityManager().run(activity);
                    }
    }

}
