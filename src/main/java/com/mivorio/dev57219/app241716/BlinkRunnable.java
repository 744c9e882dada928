package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * Each run toggles currentTimeView between visible and invisible. Invisible keeps its layout space, and
 * a null view is skipped.
 */
final class BlinkRunnable implements Runnable {
    final Audio25110 audio;
    
    BlinkRunnable(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        if (this.audio.currentTimeView != null) {
            if (this.audio.currentTimeHidden) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.audio.currentTimeHidden = !this.audio.currentTimeHidden;
        }
    }
}
