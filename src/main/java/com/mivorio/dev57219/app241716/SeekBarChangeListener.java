package com.mivorio.dev57219.app241716;

import android.widget.SeekBar;

/**
 * Only user changes seek. Programmatic setProgress calls pass fromUser false and are ignored.
 */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio24900 audio;
    
    SeekBarChangeListener(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isSeekable()) {
                this.audio.audioService.seekTo(progress);
            }
            // Elapsed time follows the drag even when the item is not seekable.
            Audio24900.setElapsedTime(this.audio, Audio24900.formatTime(progress));
        }
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
