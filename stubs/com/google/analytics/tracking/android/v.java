/*
 * Stand-in for the Google Analytics SDK v3 class GAServiceManager (v in the shrunk SDK), with the
 * members the app calls. Nothing is dispatched: the trackers keep their hits.
 */
package com.google.analytics.tracking.android;

public class v {
	private static final v instance = new v();
	private int dispatchPeriod = 1800;

	/** getInstance(). */
	public static v a() {
		return instance;
	}

	/** setLocalDispatchPeriod(int seconds). */
	public void a(int seconds) {
		dispatchPeriod = seconds;
	}
}
