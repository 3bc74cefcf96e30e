/*
 * ActivityAction that runs the CalculateResultActivity created once in its constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class CalculateResultAction extends ActivityAction {

public CalculateResultAction(){
  super(new CalculateResultActivity());
}

}
