/*
 * When a dialog is cancelled while a track info task exists, this cancels the task with
 * interruption, resets scroll and load state, and removes dialog 3.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio25110 audio;
    CancelTaskListener(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (audio.trackInfoLoaderTask != null) {
            audio.trackInfoLoaderTask.cancel(true);
            audio.resetTrackInfoScroll();
            audio.clearTrackInfoLoad();
            audio.removeDialog(3);
        }
    }
}
