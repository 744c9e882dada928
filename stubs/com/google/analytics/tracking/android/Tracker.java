/*
 * Stand-in for the Google Analytics SDK v3 class Tracker, with the members the app calls. Instead of
 * sending hits it records them in hits, in order.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
	/** "view/NAME" for views, "CATEGORY/ACTION/LABEL/VALUE" for events. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	private boolean anonymizeIp;
	private String appVersion;

	Tracker() {
	}

	/**
	 * The SDK adds the anonymize-IP flag and the app version to each hit it sends. Here both are
	 * stored but never appear in hits.
	 */
	public void setAnonymizeIp(boolean anonymize) {
		anonymizeIp = anonymize;
	}

	public void setAppVersion(String version) {
		appVersion = version;
	}

	public void sendView(String screenName) {
		hits.add("view/" + screenName);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hits.add(category + "/" + action + "/" + label + "/" + value);
	}
}
