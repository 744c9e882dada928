/*
 * Turns off the home button on the launcher screen's ActionBarSherlock action bar.
 */
package com.mivorio.dev57219.app241716;

import com.actionbarsherlock.app.ActionBar;

final class ActionBarHelper {
	/** The launcher screen handles no home item, so its app icon is not a button. */
	static void setUp(Audio25110 activity) {
		// getSupportActionBar may return null, and then nothing is changed.
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
		}
	}
}
