package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Any button clears showingTrackInfo. The which argument is not examined.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final Audio25110 audio;
    
    DialogClickListener(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.audio.showingTrackInfo = false;
    }
}
