/*
 * Wraps Google Analytics behind one shared instance from getInstance. initialize stores the
 * application context and gets the library singleton and a tracker. On the call that first sets
 * the context and yields a tracker, it also registers an opt-out listener, sets a local dispatch
 * period of 300 and installs an exception reporter. The tracking methods do nothing until a
 * tracker exists and the static enabled flag is on. The opt-out setters do nothing until the
 * library object exists.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;

public final class AnalyticsManager {
    /**
     * Static switch read by initialize and by the tracking methods; it starts true and is not
     * changed in this class.
     */
    private static boolean enabled = true;
    private Context context;
    private com.google.analytics.tracking.android.GoogleAnalytics googleAnalytics;
    private com.google.analytics.tracking.android.Tracker defaultTracker;
    
    private AnalyticsManager() {
    	
    }

    /**
     * Package-level constructor used by AnalyticsHolder; the byte argument is ignored.
     */
    AnalyticsManager(final byte marker) {
        this();
    }
    
    public static AnalyticsManager getInstance() {
        return AnalyticsHolder.instance;
    }
    
    public final void initialize(final Context context) {
        // Read before the assignment below, so the one-time setup runs only on the call that first
        // stores a context.
        final boolean contextWasNull = this.context == null;
        if (context != null && enabled) {
            // Stores the application context instead of the caller's, so the manager does not keep
            // a reference to an activity.
            this.context = context.getApplicationContext();
            this.googleAnalytics = com.google.analytics.tracking.android.GoogleAnalytics.getInstance(context);
            this.defaultTracker = this.googleAnalytics.getTracker("UA-00000000-0");
            this.defaultTracker.setAnonymizeIp(true);
            this.defaultTracker.setAppVersion("3.2.3");
        }
        // Returns when an earlier call already set the context, or when no tracker exists; e.g.
        // initialize(null) on a fresh manager leaves the tracker null and stops here.
        if (!contextWasNull || this.defaultTracker == null) {
        	return;
        }
        this.setOptOutListener(new TrackingOptOutListener(this));
        com.google.analytics.tracking.android.GAServiceManager.getInstance().setLocalDispatchPeriod(300);
        // The handler that was installed before is passed to the reporter as its fallback, so
        // uncaught exceptions still reach it.
        Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.ExceptionReporter(this.defaultTracker, com.google.analytics.tracking.android.GAServiceManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler(), this.context));
    }
    
    public final void setOptOutListener(final OptOutListener listener) {
        if (this.googleAnalytics != null) {
        	// The library answers through the adapter, which passes the opt-out state on to
        	// listener.
        	this.googleAnalytics.requestAppOptOut(new TrackingCallbackAdapter(this, listener));
        }
    }
    
    public final void trackView(final String screenName) {
        if (this.defaultTracker != null && enabled) {
        	this.defaultTracker.sendView(screenName);
        }
    }
    
    public final void trackEvent(final String category, final String action, String label, final Long value) {
        if (this.defaultTracker != null && enabled) {
            // Only null is replaced with the package name; an empty label is sent as it is.
            if (label == null) {
                label = "com.mivorio.dev57219.app241716";
            }
            this.defaultTracker.sendEvent(category, action, label, value);
        }
    }
    
    public final void setOptOut(final boolean optOut) {
        if (this.googleAnalytics != null) {
        	this.googleAnalytics.setAppOptOut(optOut);
        }
    }
    
    public final void trackEmptyEvent() {
    	// Goes through trackEvent, so the tracker and enabled checks apply; the empty label stays
    	// empty and is not replaced.
    	this.trackEvent("", "", "", Long.valueOf(0L));
    }
    
    public final void setTrackingEnabled(final boolean enabled) {
    	// Passes the stored context, which is still null if initialize has not stored one.
    	Analytics.setTrackingEnabled(this.context, enabled);
    }
}
