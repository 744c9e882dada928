package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class ClickListener implements DialogInterface.OnClickListener {
    final Audio25110 audio;
    ClickListener(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any button clears showingTrackInfo; the button index is ignored.
        audio.showingTrackInfo = false;
    }
}
