/*
 * A file-chooser filter that accepts every file and directory under the label "All files"; the
 * stored ObteTec reference is never read here.
 */
package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AllFilesFilter extends FileFilter {

    public boolean accept(File f) {
        return true;
    }

    public String getDescription() {
        return "All files";
    }

    final ObteTec risk;

    AllFilesFilter() {
        this(null);
    }

    AllFilesFilter(ObteTec risk) {
        super();
        this.risk = risk;
    }
}
