package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * Each run flips blinkingView between visible and invisible and does not reschedule itself. It
 * does nothing while blinkingView is null.
 */
final class BlinkRunnable2 implements Runnable {
    final Audio25109 audio;
    BlinkRunnable2(Audio25109 audio) {this.audio = audio;}

    @Override
    public final void run() {
        if (audio.blinkingView != null) {
            if (audio.blinkVisible) {
                audio.blinkingView.setVisibility(View.VISIBLE);
            }
            else {
                audio.blinkingView.setVisibility(View.INVISIBLE);
            }
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
