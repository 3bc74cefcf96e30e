// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.ProgressEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A long-running job that an ActivityManager runs on a thread of its own.
 */
public abstract class Activity {

    private final String name;
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<ProgressListener>();
    private volatile DesktopApplication application;
    private boolean canCancel = true;

    protected Activity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DesktopApplication getApplication() {
        return application;
    }

    void setApplication(DesktopApplication application) {
        this.application = application;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public abstract void activityPerformed() throws Exception;

    void fireProgressStart(ProgressEvent event) {
        for (ProgressListener listener : progressListeners) {
            listener.progressStart(event);
        }
    }

    void fireProgressEnd(ProgressEvent event) {
        for (ProgressListener listener : progressListeners) {
            listener.progressEnd(event);
        }
    }
}
