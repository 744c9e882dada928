/*
 * Stand-in for the Google Analytics SDK v3 class GoogleAnalytics (ap in the shrunk SDK), with the
 * members the app calls. No network: its trackers only record what they are sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ap {
	private static ap instance;
	private final Map<String, bn> trackers = new HashMap<String, bn>();
	private boolean optOut;

	/** getInstance(Context): one instance per process. */
	public static synchronized ap a(Context context) {
		if (instance == null) {
			instance = new ap();
		}
		return instance;
	}

	/** getTracker(String): one tracker per tracking id. */
	public synchronized bn a(String trackingId) {
		bn tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new bn();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** requestAppOptOut(AppOptOutCallback): reports the app-level opt-out flag. */
	public void a(as callback) {
		callback.a(optOut);
	}

	/** setAppOptOut(boolean). */
	public void b(boolean optOut) {
		this.optOut = optOut;
	}
}
