// Stand-in for the JIDE application framework (com.jidesoft.app.framework.activity), which no registry serves: called members only.
package com.jidesoft.app.framework.activity;

import com.jidesoft.app.framework.ProgressEvent;

/**
 * Told when an activity starts, progresses and ends.
 */
public interface ProgressListener {

    void progressStart(ProgressEvent event);

    void progressProgressing(ProgressEvent event);

    void progressEnd(ProgressEvent event);
}
