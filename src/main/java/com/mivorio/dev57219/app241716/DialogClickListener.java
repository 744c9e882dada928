package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Any button clears trackInfoShowing. The which argument is not examined.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final Audio24900 audio;
    
    DialogClickListener(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.audio.trackInfoShowing = false;
    }
}
