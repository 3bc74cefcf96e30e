/*
 * Swing file-chooser filter that lists directories and files ending in ".h2.db"; while
 * ObteTec.guard is nonzero, only directories pass.
 */
package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DatabaseFileFilter extends FileFilter {

    public boolean accept(File file) {
        boolean result = file.isDirectory();
        if (ObteTec.guard == 0) {
            if (result) {
                return true;
            }
            // Lowercasing the name first means "Model.H2.DB" matches as well.
            result = file.getName().toLowerCase().endsWith(".h2.db");
        }
        return result;
    }

    public String getDescription() {
        return "Project databases";
    }

    final ObteTec risk;

    DatabaseFileFilter(ObteTec risk) {
        super();
        this.risk = risk;
    }
}
