/*
 * Cancelling dialog 3 while a track-info task is pending cancels that task, resets the scroll
 * position, clears the load and removes the dialog. With no task, nothing happens.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio25110 audio;
    
    LoadingDialogCancelListener(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.audio.trackInfoLoaderTask != null) {
            this.audio.trackInfoLoaderTask.cancel(true);
            this.audio.resetTrackInfoScroll();
            this.audio.clearTrackInfoLoad();
            this.audio.removeDialog(3);
        }
    }
}
