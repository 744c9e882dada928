/*
 * Stand-in for the Google Analytics SDK v3 class GAServiceManager, with the members the app
 * calls. Nothing is dispatched: the trackers keep their hits.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();
	private int dispatchPeriod = 1800;

	public static GAServiceManager getInstance() {
		return instance;
	}

	/**
	 * The SDK reschedules its dispatch of stored hits to this period. Here the value is only
	 * stored, and nothing is ever dispatched.
	 */
	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
	}
}
