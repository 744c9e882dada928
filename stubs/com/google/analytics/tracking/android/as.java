/*
 * Stand-in for the Google Analytics SDK v3 interface GoogleAnalytics.AppOptOutCallback (as in the
 * shrunk SDK).
 */
package com.google.analytics.tracking.android;

public interface as {
	/** reportAppOptOut(boolean): true when the app is opted out. */
	void a(boolean optOut);
}
