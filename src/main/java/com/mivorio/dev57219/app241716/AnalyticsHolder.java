/*
 * Holds the one shared AnalyticsManager, created when this class is first initialized.
 */
package com.mivorio.dev57219.app241716;

final class AnalyticsHolder {
    public static final AnalyticsManager instance;
    
    static {
        instance = new AnalyticsManager((byte)0);
    }
}
