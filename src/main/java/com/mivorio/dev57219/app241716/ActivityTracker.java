/*
 * Static hooks that the screen calls from its lifecycle methods. Only start, resume and back press
 * reach AdStateHolder, and no hook reads its activity argument.
 */
package com.mivorio.dev57219.app241716;

import android.app.Activity;

/**
 * The screen's lifecycle calls, handed on to the ad state's hooks. The steps that AdStateHolder
 * has no hook for do nothing.
 */
final class ActivityTracker {
	static void activityCreated(Activity activity) {
	}

	static void activityStarted() {
		AdStateHolder.onActivityStarted();
	}

	static void activityResumed(Activity activity) {
		AdStateHolder.onActivityResumed();
	}

	static void activityPausing() {
	}

	static void activityPaused() {
	}

	static void activityStopped() {
	}

	static void backPressed(Activity activity) {
		AdStateHolder.onBackPressed();
	}
}
