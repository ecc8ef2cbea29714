/*
 * Wraps an activity so its action bar shows a clickable home button with the up indicator.
 */
package com.fenvonex.spainnewspapers.util;

import android.app.Activity;

public class ActionBarICSAndUp {
	
	Activity activity;
	
	public ActionBarICSAndUp(Activity activity) {
		this.activity = activity;
	}
	
	public void setHomeButtonStates(boolean state) {
        activity.getActionBar().setHomeButtonEnabled(true);
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
