/*
 * A file-chooser filter, labelled "Simulation decks", that shows every directory plus files whose
 * lower-cased names end in data, sim, deck or dek, so "RUN.DATA" passes.
 */
package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DeckFileFilter extends FileFilter {

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        // Suffixes are matched without a leading dot, so a name such as "metadata" also passes.
        String name = f.getName().toLowerCase();
        if (name.endsWith("data")) {
            return true;
        }
        if (name.endsWith("sim")) {
            return true;
        }
        if (name.endsWith("deck")) {
            return true;
        }
        if (name.endsWith("dek")) {
            return true;
        }
        return false;
    }

    public String getDescription() {
        return "Simulation decks";
    }
}
