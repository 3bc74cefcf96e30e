/*
 * Jide ActivityAction bound to a new CalculateRefinementActivity, created by the no-argument
 * constructor.
 */
package com.obtetec;

import com.jidesoft.app.framework.activity.ActivityAction;

public class DefaultActivity extends ActivityAction {

	public DefaultActivity() {
		super(new CalculateRefinementActivity());
	}
}
