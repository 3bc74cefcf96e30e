/*
 * Asks the user twice before starting a CreateSimulatorActivity: first a queued standard dialog
 * keyed "createsimulator", then a yes/no confirmation. Only when both are answered yes does the
 * activity run through the application's activity manager, with a glass pane blocking input while
 * it progresses.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CreateSimulatorAction extends DataAction {

    public CreateSimulatorAction(String idPrefix) {

        super(idPrefix);

    }

    @Override
    public void actionPerformedDetatched(ActionEvent ae) {

        DialogResponse yesNoResponse =
                StandardDialogRequest.showQueuedDialog(getApplication(),
                "createsimulator");
        boolean yesNo;

        if (yesNoResponse.isYes()) {
            yesNo = true;
        } else {
            yesNo = false;
        }

        if (yesNo) {
            // yesNo is inverted here: it becomes true when the confirmation is anything other than
            // YES. So the check below runs the activity only on YES; for example, NO or a closed
            // dialog leaves yesNo true and nothing runs.
            yesNo =
                    MessageDialogRequest.showConfirmDialog(getApplication(),
                    "Are you sure you want to create?",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
        } else {
            return;
        }

        if (!yesNo) {
            Activity activity = new CreateSimulatorActivity();

            activity.addProgressListener(
                    new GlassPaneBlock(getApplication(), true));

            getApplication().getActivityManager().run(activity);
        }

    }

    @Override
    protected void introduceData(Object data) {

        throw new java.lang.UnsupportedOperationException(
                "Not supported yet.");

    }

}
