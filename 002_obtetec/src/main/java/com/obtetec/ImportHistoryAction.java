/*
 * Shows the queued "importhistory" dialog and, on a yes answer, reads the chosen file and its rft
 * and append flags from the returned ImportHistoryValue. It then runs an ImportHistoryActivity
 * with a GlassPaneBlock attached as progress listener.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Import a ESS History file.
 */
public class ImportHistoryAction extends DataAction {

    public ImportHistoryAction(String name) {
        super(name);
    }

    public void actionPerformedDetatched(ActionEvent ae) {
        DialogResponse response = StandardDialogRequest.showQueuedDialog(getApplication(), "importhistory");
        if (!response.isYes()) {
            return;
        }
        File file = ((ImportHistory.ImportHistoryValue) response.getValue()).getFile();
        boolean rft = ((ImportHistory.ImportHistoryValue) response.getValue()).isRft();
        boolean append = ((ImportHistory.ImportHistoryValue) response.getValue()).isAppend();
        // The constructor takes append before rft, the reverse of the order the flags are read
        // above.
        Activity activity = new ImportHistoryActivity(file, append, rft);
        activity.addProgressListener(new GlassPaneBlock(getApplication(), true));
        getApplication().getActivityManager().run(activity);
    }

    @Override
    protected void introduceData(Object data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
