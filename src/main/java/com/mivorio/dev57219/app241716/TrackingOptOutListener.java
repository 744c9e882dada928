package com.mivorio.dev57219.app241716;

/**
 * Opting out disables tracking and opting in re-enables it.
 */
final class TrackingOptOutListener implements OptOutListener {
    final AnalyticsManager manager;
    
    TrackingOptOutListener(final AnalyticsManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onOptOutChanged(final boolean optedOut) {
        AnalyticsManager.getInstance().setTrackingEnabled(!optedOut);
    }
}
