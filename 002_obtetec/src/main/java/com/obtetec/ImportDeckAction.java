/*
 * Shows the queued "importdeck" dialog and, on a yes answer with a readable file, imports that
 * deck in the background. Before importing, an existing database file with the deck's base name is
 * moved to the first free numbered name, after a message to the user. The move must finish before
 * the ImportDeckActivity starts, and if the move fails the import is cancelled after logging.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.Activity;
import com.jidesoft.app.framework.activity.GlassPaneBlock;
import com.jidesoft.app.framework.gui.DialogResponse;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.StandardDialogRequest;
import com.jidesoft.app.framework.gui.actions.DataAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

/**
 * Imports a simulation deck.
 */
public class ImportDeckAction extends DataAction {

    public ImportDeckAction(String name) {
        super(name);
    }

    /**
     * Returns quietly on any answer but yes, on a null file, or on a file that is missing or
     * unreadable.
     */
    public void actionPerformedDetatched(ActionEvent ae) {
        DialogResponse response = StandardDialogRequest.showQueuedDialog(getApplication(), "importdeck");
        if (!response.isYes()) {
            return;
        }
        File file = ((ImportDeck.ImportDeckValue) response.getValue()).getFile();
        boolean moveinclude = ((ImportDeck.ImportDeckValue) response.getValue()).isInclude();
        if (file == null) {
            return;
        }
        if (file.exists() && file.canRead()) {
            // The base name is the file name's text before its first '.', in the file's directory.
            // For example, "/runs/case.data" gives "/runs/case", so the database checked is "/runs/case.h2.db".
            StringTokenizer st = new StringTokenizer(file.getName(), ".");
            String s = "";
            if (st.hasMoreTokens()) {
                s = new File(file.getParentFile(), st.nextToken()).getPath();
            }
            File oldDbFile = new File(s + ".h2.db");
            int i = 1;
            if (oldDbFile.exists()) {
                boolean b = true;
                File f1 = null;
                // find the first free backup name
                while (b) {
                    // Tries "/runs/case_1.h2.db", then "_2", and so on, stopping at the first name
                    // with no existing file.
                    f1 = new File(s + "_" + i + ".h2.db");
                    if (f1.exists()) {
                        i++;
                    } else {
                        b = false;
                    }
                }
                // The message only informs: the move follows whichever way the dialog is closed.
                MessageDialogRequest.showMessageDialog(getApplication(), "Database already exists. File " + oldDbFile.getName() + " will be moved to file " + f1.getName() + "", "Database exists", -1);
                try {
                    FileUtils.moveFile(oldDbFile, f1);
                } catch (IOException ex) {
                    // A failed move is logged and reported, and the method returns before any
                    // activity is created.
                    ObteTecLogger.getLogger().log(Level.SEVERE, "", ex);
                    MessageDialogRequest.showMessageDialog(getApplication(), "File " + oldDbFile.getName() + " could not be moved. Import cancelled.", "Database exists", -1);
                    return;
                }
            }
            Activity activity = new ImportDeckActivity(file, moveinclude);
            // The GlassPaneBlock listener is attached before run, so progress events from the
            // activity reach it from the start.
            activity.addProgressListener(new GlassPaneBlock(getApplication(), true));
            getApplication().getActivityManager().run(activity);
        }


    }

    @Override
    protected void introduceData(Object data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
