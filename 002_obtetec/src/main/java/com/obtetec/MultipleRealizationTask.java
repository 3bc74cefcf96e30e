/*
 * Writes a shared list of entries to mr_list.dat under the read side of a shared ReadWriteLock,
 * then runs each line of a fixed command string through ResultFileProcessor against the output
 * directory. After a two-second pause it releases one permit on a shared Semaphore. The release is
 * reached even if writing or processing fails, so a task blocked on acquire, such as
 * BarrierClearTask, is not stranded.
 */
package com.obtetec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultipleRealizationTask implements Runnable {

    public ArrayList items;
    private ReadWriteLock readWriteLock;
    private Semaphore barrier;
    private static final Logger logger = Logger.getLogger("ObteTec");
    private String outputDir;
    public MultipleRealizationTask(ArrayList items, ReadWriteLock readWriteLock, Semaphore barrier, String outDir) {
        this.items = items;
        this.readWriteLock = readWriteLock;
        this.barrier = barrier;
        this.outputDir = outDir;
    }

    @Override
    public void run() {

        try {
            logger.log(Level.FINE, "All parties are arrived at barrier2, sleep");

            Lock readLock = readWriteLock.readLock();
            // The read lock keeps the list from being cleared under the write lock while it is
            // being written out.
            readLock.lock();
            File outDir = new File(outputDir);
            File listFile = new File(outDir, "mr_list.dat");
            BufferedWriter nLF = null;
            try {
                nLF = new BufferedWriter(new FileWriter(listFile));
                for (int i = 0; i < items.size(); i++) {
                    // The newline is written before each entry, so the file begins with an empty
                    // line. Each entry is cast to String and followed by the platform path
                    // separator.
                    nLF.newLine();
                    nLF.write((String) items.get(i) + File.separator);
                }
                nLF.flush();
            } finally {
                // The lock is released before the writer is closed, so a clear may start while the
                // file is still being closed.
                readLock.unlock();
                if (nLF != null) {
                    nLF.close();
                }
            }
            String runString = "C:/apps/pe/spark/spark/src/MultipleRealizationEXE.exe mr_list.dat";
            if (runString != null && !runString.equals("")) {
                runString = runString.replace('\t', ' ');
                // The command string is split on newlines, and each non-empty line is handed to a
                // ResultFileProcessor with the output directory.
                String[] cmds = runString.replace("^\\s+", "").trim().split("\\n");
                for (int i = 0; i < cmds.length; i++) {
                    if (cmds[i] != null && !cmds[i].equals("")) {
                        ResultFileProcessor rfp = new ResultFileProcessor(cmds[i], outDir);
                        rfp.process((ArrayList) null);
                    }
                }
            }
            Thread.sleep(2000);
        } catch (Exception e) {
            // Any failure, including a non-String entry in the list, is only logged, and control
            // falls through to the release.
            logger.log(Level.SEVERE, "exception sleep2", e);
        }
        logger.log(Level.FINE, "All parties are arrived at barrier2, lets play");
        logger.log(Level.FINE, "release semaphore");
        try {
            // Releasing one permit here is what lets the waiting clear task continue.
            barrier.release();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "exception semaphore", e);
        }
        logger.log(Level.FINE, "semaphore released");
    }
}
