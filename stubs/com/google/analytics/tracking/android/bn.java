/*
 * Stand-in for the Google Analytics SDK v3 class Tracker (bn in the shrunk SDK), with the members
 * the app calls. Instead of sending hits it records them in hits, in order.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class bn {
	/** "view/NAME" for views, "CATEGORY/ACTION/LABEL/VALUE" for events. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	private boolean anonymizeIp;
	private String appVersion;

	bn() {
	}

	/** setAnonymizeIp(boolean). */
	public void a(boolean anonymize) {
		anonymizeIp = anonymize;
	}

	/** setAppVersion(String). */
	public void b(String version) {
		appVersion = version;
	}

	/** sendView(String). */
	public void c(String screenName) {
		hits.add("view/" + screenName);
	}

	/** sendEvent(category, action, label, value). */
	public void a(String category, String action, String label, Long value) {
		hits.add(category + "/" + action + "/" + label + "/" + value);
	}
}
