/*
 * Seek-bar ticker. Each run copies the service position into the seek bar and the time text. While
 * the service is playing, it reposts audio.progressTicker one second later, so the loop stops once
 * playback stops.
 */
package com.mivorio.dev57219.app241716;

final class ProgressUpdateRunnable implements Runnable {
    final Audio25110 audio;
    
    ProgressUpdateRunnable(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        // With no service or no seek bar, nothing is updated and nothing is reposted, which also
        // ends the loop.
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                final int position = this.audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the text shows 0:00
                // instead of a formatted -1.
                if (position != -1) {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setCurrentTimeText(TimeFormatter.format(position));
                }
                else {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setCurrentTimeText("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressTicker, 1000L);
                }
            }
        }
    }
}
