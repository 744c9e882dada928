/*
 * Removes dialog 3, then shows a long toast saying track info was unavailable; it must run on the
 * UI thread.
 */
package com.mivorio.dev57219.app241716;

import android.widget.Toast;

final class TrackInfoMissingRunnable2 implements Runnable {
    final Audio25110 audio;
    TrackInfoMissingRunnable2(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
