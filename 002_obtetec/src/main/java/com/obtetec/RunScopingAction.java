/*
 * ActivityAction that runs the ScopingRunActivity created once in its constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class RunScopingAction extends ActivityAction {

public RunScopingAction(){
  super(new ScopingRunActivity());
}

}
