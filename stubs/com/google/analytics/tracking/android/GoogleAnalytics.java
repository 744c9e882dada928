/*
 * Stand-in for the Google Analytics SDK v3 class GoogleAnalytics, with the members the app calls.
 * No network: its trackers only record what they are sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private boolean optOut;

	/** Told the app-level opt-out flag. */
	public interface AppOptOutCallback {
		void reportAppOptOut(boolean optOut);
	}

	/** One instance per process. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** One tracker per tracking id. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** Reports the app-level opt-out flag. */
	public void requestAppOptOut(AppOptOutCallback callback) {
		callback.reportAppOptOut(optOut);
	}

	public void setAppOptOut(boolean optOut) {
		// In the SDK an opted-out app sends no hits. Here the flag only reaches requestAppOptOut,
		// and trackers keep recording every hit.
		this.optOut = optOut;
	}
}
