package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * Each run toggles blinkView between visible and invisible. Invisible keeps its layout space, and
 * a null view is skipped.
 */
final class BlinkRunnable implements Runnable {
    final Audio24900 audio;
    
    BlinkRunnable(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        if (this.audio.blinkView != null) {
            if (this.audio.blinkShowNext) {
                this.audio.blinkView.setVisibility(View.VISIBLE);
            }
            else {
                this.audio.blinkView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkShowNext = !this.audio.blinkShowNext;
        }
    }
}
