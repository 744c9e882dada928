/*
 * Static helpers with no state that read the app label's resource id, set the action bar's title
 * and up button, and add and answer the About menu item.
 */
package com.mivorio.dev57219.app241716;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screen's action bar title and the About menu item. The int the screen keeps
 * (appLabelRes) is the string resource of the app's label.
 */
final class ThemeHelper {
	static int getLabelRes(Context context) {
		return context.getApplicationInfo().labelRes;
	}

	/** The launcher screen passes false: there is no screen above it. */
	static void setDisplayOptions(ActionBar actionBar, boolean homeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	static void setTitle(ActionBar actionBar, int labelRes) {
		actionBar.setTitle(labelRes);
	}

	static void updateTitle(ActionBar actionBar, int labelRes) {
		// With no action bar the title is left alone, where setTitle would fail on null.
		if (actionBar != null) {
			setTitle(actionBar, labelRes);
		}
	}

	static String getDisplayName(Context context, int labelRes) {
		return context.getString(labelRes);
	}

	static void addMenuItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.about_menu, menu);
	}

	/** The About item opens the about dialog (dialog 0). */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		// Any other item returns false, so the caller can go on to its own handling.
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
