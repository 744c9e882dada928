package com.mivorio.dev57219.app241716;

/**
 * Opting out disables logging and opting in re-enables it.
 */
final class TrackingOptOutListener implements OptOutListener {
    final AnalyticsManager outer;
    
    TrackingOptOutListener(final AnalyticsManager outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onOptOutChanged(final boolean optedOut) {
        AnalyticsManager.getInstance().setLoggingEnabled(!optedOut);
    }
}
