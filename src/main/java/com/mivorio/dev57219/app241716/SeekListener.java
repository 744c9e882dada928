package com.mivorio.dev57219.app241716;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio25110 audio;
    SeekListener(Audio25110 audio) {this.audio = audio;}

    /**
     * Called when the progress bar / seek bar has changed. Only changes made
     * by the user are acted on.
     * 
     * @param progressBar The progress bar that changed.
     * @param progress  The new position the user has selected.
     * @param fromTouch If the user changed the progress by touching the bar.
     */
    @Override
    public final void onProgressChanged(SeekBar progressBar, int progress, boolean fromTouch) {
        // Updates made in code, such as the progress runnable's setProgress, arrive with fromTouch
        // false and are ignored. This avoids seeking back to the current position on every tick.
        if (fromTouch && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            // The elapsed time follows the finger even when isPlayingPlaylist is false and no seek happens.
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    // Required by the SeekBar.OnSeekBarChangeListener interface.
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    // Required by the SeekBar.OnSeekBarChangeListener interface.
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
