// Stand-in for the JIDE application framework (com.jidesoft.app.framework), which no registry serves: called members only.
package com.jidesoft.app.framework;

import com.jidesoft.app.framework.activity.ActivityManager;

import java.util.ArrayList;
import java.util.List;
import javax.swing.ActionMap;

/**
 * An application: its actions, lifecycle listeners and activity manager.
 */
public abstract class DesktopApplication {

    private final ActionMap actionMap = new ApplicationActionMap(this);
    private final List<ApplicationLifecycleListener> lifecycleListeners = new ArrayList<ApplicationLifecycleListener>();
    private final ActivityManager activityManager = new ActivityManager(this);

    public ActionMap getActionMap() {
        return actionMap;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void addLifecycleListener(ApplicationLifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(ApplicationLifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(listener);
        }
    }

    /** Tells every listener the application is opening (opened = false) or has opened (true). */
    protected void fireLifecycle(boolean opened) {
        List<ApplicationLifecycleListener> copy;
        synchronized (lifecycleListeners) {
            copy = new ArrayList<ApplicationLifecycleListener>(lifecycleListeners);
        }
        ApplicationLifecycleEvent event = new ApplicationLifecycleEvent(this);
        for (ApplicationLifecycleListener listener : copy) {
            if (opened) {
                listener.applicationOpened(event);
            } else {
                listener.applicationOpening(event);
            }
        }
    }

    public void exit(int status) {
        System.exit(status);
    }
}
