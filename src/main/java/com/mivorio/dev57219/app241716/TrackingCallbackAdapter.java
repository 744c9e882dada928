/*
 * Adapts the library's opt-out callback to OptOutListener, passing the reported state unchanged to
 * the listener given at construction.
 */
package com.mivorio.dev57219.app241716;

final class TrackingCallbackAdapter implements com.google.analytics.tracking.android.GoogleAnalytics.AppOptOutCallback {
    final AnalyticsManager manager;
    final OptOutListener listener;
    
    TrackingCallbackAdapter(final AnalyticsManager manager, final OptOutListener listener) {
        this.manager = manager;
        this.listener = listener;
    }
    
    @Override
    public final void reportAppOptOut(final boolean optedOut) {
        this.listener.onOptOutChanged(optedOut);
    }
}
