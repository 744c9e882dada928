/*
 * Gates analytics behind a per-user preference that defaults to enabled. init records the
 * application context and starts AnalyticsManager only for enabled users. trackEvent needs both
 * init and the preference, and setTrackingEnabled stores the choice and passes it on to the
 * manager as an opt-out.
 */
package com.mivorio.dev57219.app241716;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Static entry point the screens call, over AnalyticsManager. The user's opt-out is kept in
 * preferences; while opted out no event or view reaches the tracker.
 */
final class Analytics {
	private static final String PREFS_NAME = "analytics";
	private static final String KEY_ENABLED = "enabled";
	/**
	 * Holds the application context rather than the caller's, so a screen passed to init is not
	 * kept; it stays null until init runs, and trackEvent checks for that.
	 */
	private static Context appContext;

	static void init(Context context) {
		appContext = context.getApplicationContext();
		// An opted-out user's tracker is not set up, so the SDK's first opt-out report cannot
		// turn tracking back on.
		if (isEnabled(context)) {
			AnalyticsManager.getInstance().initialize(context);
		}
	}

	static boolean isInitialized() {
		return appContext != null;
	}

	static boolean isEnabled(Context context) {
		// The preference defaults to true, so a user who never chose is tracked.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
	}

	static void setTrackingEnabled(Context context, boolean enabled) {
		// commit writes synchronously, so the choice is stored before the manager is told.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).commit();
		AnalyticsManager.getInstance().setOptOut(!enabled);
	}

	static void trackEvent(String category, String action, String label) {
		if (isInitialized() && isEnabled(appContext)) {
			AnalyticsManager.getInstance().trackEvent(category, action, label, null);
		}
	}

	/** The label becomes the package name. */
	static void trackEvent(String category, String action) {
		trackEvent(category, action, null);
	}

	/** Writes the event to the log only; it is not tracked. */
	static void logEvent(String category, String action, String label) {
		// For example, ("Player", "play", null) logs "Player: play", and with the label "rain" it
		// logs "Player: play (rain)".
		Log.i("Analytics", category + ": " + action + (label != null ? " (" + label + ")" : ""));
	}

	static void startTracking(Activity activity, String screenName) {
		// Unlike trackEvent, this checks only the preference, not whether init ran.
		if (isEnabled(activity)) {
			AnalyticsManager.getInstance().trackView(screenName);
		}
	}

	/** The view was sent when tracking started; nothing is held open until here. */
	static void stopTracking(Activity activity) {
	}
}
