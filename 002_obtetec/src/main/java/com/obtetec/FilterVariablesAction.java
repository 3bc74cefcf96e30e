/*
 * Asks the user which well variables to filter and then filters them as a background activity. It
 * shows the "filtervariables" dialog and stops unless the answer is yes and at least one variable
 * was chosen. After that it asks for confirmation and runs a FilterVariablesActivity with the
 * chosen variables. A GlassPaneBlock listener blocks the window until that activity finishes.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;

public class FilterVariablesAction extends DataAction{

        public FilterVariablesAction(String name) {
            super(name);
        }

        protected void introduceData(Object data) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void actionPerformedDetatched(ActionEvent event) {
            DialogResponse dialogResponse = StandardDialogRequest.showQueuedDialog(this.getApplication(), "filtervariables");
                    if (!dialogResponse.isYes())
                        return;
                    // The cast assumes the dialog stored a
                    // FilterVariables.FilterWellVariablesValue as its response value. Any other
                    // type throws a ClassCastException.
                    FilterVariables.FilterWellVariablesValue filterVariablesValue = (FilterVariables.FilterWellVariablesValue) dialogResponse.getValue();
                    int response = 0;
                    // An empty choice returns at once, with no confirmation prompt.
                    if (filterVariablesValue.getWellVariables().size() > 0) {
                        response = MessageDialogRequest.showConfirmDialog(this.getApplication(), "Are you sure you want to filter?", 0);
                    } else {
                        return;
                    }
                    // Only a confirm result of 0 starts filtering. Any other answer returns
                    // without changes.
                    if (response == 0) {
                        Activity activity = new FilterVariablesActivity(filterVariablesValue.getWellVariables());
                        activity.addProgressListener(new GlassPaneBlock(this.getApplication(), true));
                        // The activity manager runs the activity, so filtering is not performed
                        // inline in this method.
                        this.getApplication().getActivityManager().run(activity);
                    }
    }

}
