// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.ProgressEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs each activity on a thread of its own (an activity may start others and wait for them) and
 * counts those still running.
 */
public class ActivityManager {

    private final DesktopApplication application;
    private int activityCount;

    public ActivityManager(DesktopApplication application) {
        this.application = application;
    }

    public void run(final Activity activity) {
        activity.setApplication(application);
        synchronized (this) {
            activityCount++;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    activity.fireProgressStart(new ProgressEvent(activity, 100.0, 0.0));
                    try {
                        activity.activityPerformed();
                    } finally {
                        activity.fireProgressEnd(new ProgressEvent(activity, 100.0, 100.0));
                    }
                } catch (Throwable e) {
                    Logger.getLogger(ActivityManager.class.getName()).log(Level.SEVERE, activity.getName(), e);
                } finally {
                    synchronized (ActivityManager.this) {
                        activityCount--;
                    }
                }
            }
        }, activity.getName());
        thread.start();
    }

    public synchronized boolean isActivityRunning() {
        return activityCount > 0;
    }

    public synchronized int getActivityCount() {
        return activityCount;
    }
}
