/*
 * Waits for a permit on a shared Semaphore, pauses two seconds, then empties a shared list while
 * holding the write side of a shared ReadWriteLock. The semaphore orders the clear after another
 * task's work on the list, and the write lock keeps the clear from overlapping any reader.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BarrierClearTask implements Runnable {

    public ArrayList items;
    private ReadWriteLock readWriteLock;
    private Semaphore barrier;
    private static final Logger logger = Logger.getLogger("ObteTec");

    public BarrierClearTask(ArrayList items, ReadWriteLock readWriteLock, Semaphore barrier) {
        this.items = items;
        this.readWriteLock = readWriteLock;
        this.barrier = barrier;
    }

    @Override
    public void run() {

        logger.log(Level.FINE, "Getting barrier semaphore");

        try {
            // Blocks until a permit is released, such as the one MultipleRealizationTask releases
            // after writing its list. An interrupted acquire is logged and the clear is skipped.
            barrier.acquire();
        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, "exception semaphore", e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the thread to see.
            Thread.currentThread().interrupt();
            return;
        }
        logger.log(Level.FINE, "Got barrier semaphore");

        try {
            logger.log(Level.FINE, "All parties are arrived at barrier1, sleep");
            Thread.sleep(2000);
        } catch (Exception e) {
            // A failed or interrupted sleep is only logged, and the list is still cleared
            // afterwards.
            logger.log(Level.SEVERE, "exception sleep1", e);
        }
        logger.log(Level.FINE, "All parties are arrived at barrier1, lets clear list");

        Lock writeLock = readWriteLock.writeLock();
        // This lock is exclusive, so it blocks until every read-lock holder, such as a task
        // writing the list to a file, has unlocked.
        writeLock.lock();
        try {
            items.clear();
        } finally {
            writeLock.unlock();
        }
    }
}
