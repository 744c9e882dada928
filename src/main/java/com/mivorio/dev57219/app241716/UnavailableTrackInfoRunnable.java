package com.mivorio.dev57219.app241716;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and shows a long toast. Dialog 2 is not opened and showingTrackInfo stays
 * unchanged.
 */
final class UnavailableTrackInfoRunnable implements Runnable {
    final Audio25110 audio;
    
    UnavailableTrackInfoRunnable(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
