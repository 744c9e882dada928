/*
 * Listener tied to one player screen; on cancel it resets that screen's track-info flag, which the
 * track-info callbacks set to true before opening dialog 2.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears showingTrackInfo.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio25110 audio;
    
    DialogCancelListener(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.audio.showingTrackInfo = false;
    }
}
