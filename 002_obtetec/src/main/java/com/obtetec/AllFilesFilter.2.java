package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts every file and folder, so choosing this filter hides nothing.
 */
class AllFilesFilter extends FileFilter {

    public boolean accept(File file) {
        return true;
    }

    public String getDescription() {
        return "All files";
    }

    final ObteTec risk;

    AllFilesFilter(ObteTec risk) {
        super();
        this.risk = risk;
    }
}
