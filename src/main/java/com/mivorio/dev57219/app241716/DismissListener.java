/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
    final Audio25110 audio;
    DismissListener(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void onCancel(final DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
