/*
 * ActivityAction that runs the CalculateScopingActivity created once in its constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class CalculateScopingAction extends ActivityAction {

public CalculateScopingAction(){
  super(new CalculateScopingActivity());
}

}
