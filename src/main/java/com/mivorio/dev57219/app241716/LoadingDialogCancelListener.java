package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio24900 audio;
    
    LoadingDialogCancelListener(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // With no task pending, cancelling does nothing further, and dialog 3 is not removed here.
        if (this.audio.trackInfoTask != null) {
            // Once cancelled, MetadataLoadTask.onPostExecute delivers nothing.
            this.audio.trackInfoTask.cancel(true);
            Audio24900.releaseTrackInfoSource(this.audio);
            Audio24900.clearTrackInfoTask(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
