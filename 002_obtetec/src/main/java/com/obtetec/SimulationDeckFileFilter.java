/*
 * File-chooser filter for simulation decks. With ObteTec.guard zero, it accepts directories and
 * any file whose lowercased name ends in "data", "sim", "deck" or "dek". With guard nonzero, it
 * accepts only names ending in "data", and a directory passes only if its name ends that way.
 */
package com.obtetec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class SimulationDeckFileFilter extends FileFilter {

    public boolean accept(File file) {
        boolean result = false;
        boolean direct;
        if (ObteTec.guard != 0 || (direct = file.isDirectory()) == false) {
            String lower;
            boolean matched;
            // The suffixes have no dot, so names such as "mydata" or "RUN.SIM" match.
            direct = (lower = file.getName().toLowerCase()).endsWith("data");
            result = direct;
            if (ObteTec.guard == 0) {
                if (direct) {
                    result = true;
                } else {
                    if ((matched = lower.endsWith("sim")) == true) {
                        result = true;
                    } else {
                        if ((matched = lower.endsWith("deck")) == true) {
                            result = true;
                        } else {
                            if ((matched = lower.endsWith("dek")) == true) {
                                result = true;
                            }
                        }
                    }
                }
            }
        } else {
            // This is reached only when guard is zero and the file is a directory.
            result = true;
        }
        return result;
    }

    public String getDescription() {
        return "Simulation decks";
    }

    final ObteTec risk;

    SimulationDeckFileFilter(ObteTec risk) {
        super();
        this.risk = risk;
    }
}
