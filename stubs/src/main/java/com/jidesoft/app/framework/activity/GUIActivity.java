// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.ProgressEvent;

/**
 * An activity that hears its own progress first, before the other listeners.
 */
public abstract class GUIActivity extends Activity implements ProgressListener {

    public GUIActivity(String name) {
        super(name);
        addProgressListener(this);
    }

    public void progressStart(ProgressEvent event) {
    }

    public void progressProgressing(ProgressEvent event) {
    }

    public void progressEnd(ProgressEvent event) {
    }
}
