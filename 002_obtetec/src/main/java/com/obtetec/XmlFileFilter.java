/*
 * File-chooser filter that shows directories and files whose lowercased name ends in ".xml"; while
 * ObteTec.guard is nonzero, only directories pass.
 */
package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {

    public boolean accept(File file) {
        boolean result = file.isDirectory();
        if (ObteTec.guard == 0) {
            if (result) {
                return true;
            }
            // The name is lowercased first, so "Data.XML" matches too.
            result = file.getName().toLowerCase().endsWith(".xml");
        }
        return result;
    }

    public String getDescription() {
        return "XML files";
    }
    final ImportXmlActivity owner;

    XmlFileFilter(ImportXmlActivity owner) {
        super();
        this.owner = owner;
    }
}
