/*
 * ActivityAction that runs the ImportXmlActivity created once in its constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class ImportXmlAction extends ActivityAction {

public ImportXmlAction(){
  super(new ImportXmlActivity());
}

}
