// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.gui.GUIApplicationAction;

import java.awt.event.ActionEvent;

/**
 * An action that runs its one activity through the application's ActivityManager.
 */
public class ActivityAction extends GUIApplicationAction {

    private final Activity activity;

    public ActivityAction(Activity activity) {
        super(activity.getName());
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void actionPerformedDetatched(ActionEvent event) {
        getApplication().getActivityManager().run(activity);
    }
}
