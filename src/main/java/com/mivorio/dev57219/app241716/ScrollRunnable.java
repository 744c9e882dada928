/*
 * Scrolls the given view to x 0 and the vertical offset in trackInfoScrollY, reading that value
 * when run, not when created.
 */
package com.mivorio.dev57219.app241716;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio25110 audio;
    final ScrollView scrollView;
    ScrollRunnable(Audio25110 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
