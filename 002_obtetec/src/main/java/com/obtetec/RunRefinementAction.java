/*
 * ActivityAction that runs the RefinementRunActivity created once in its constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class RunRefinementAction extends ActivityAction {

public RunRefinementAction(){
  super(new RefinementRunActivity());
}

}
