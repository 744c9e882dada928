/*
 * Posted runnable that restores the saved vertical scroll of the track-info view, reading
 * trackInfoScrollY when it runs rather than when it is created.
 */
package com.mivorio.dev57219.app241716;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final Audio25110 audio;
    final ScrollView scrollView;
    
    ScrollToRunnable(final Audio25110 audio, final ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
