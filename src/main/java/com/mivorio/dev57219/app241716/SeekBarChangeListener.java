/*
 * Reacts only to user drags. The time text follows the thumb whenever a service is bound, but the
 * service seeks only while a playlist is playing.
 */
package com.mivorio.dev57219.app241716;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio25110 audio;
    
    SeekBarChangeListener(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // setProgress calls from the progress ticker arrive with fromUser false and are ignored,
        // so ticks never seek.
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isPlayingPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }
    
    /**
     * No handling at touch start or stop; seeking happens on each progress change.
     */
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
