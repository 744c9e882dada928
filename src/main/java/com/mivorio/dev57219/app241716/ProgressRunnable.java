package com.mivorio.dev57219.app241716;

final class ProgressRunnable implements Runnable {
    final Audio25110 audio;
    ProgressRunnable(Audio25110 audio) {this.audio = audio;}

    /**
     * Called regularly while the music is playing to update the time on the screen. This
     * updates both the time and the progress bar so that they're in sync.
     */
    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                final int pos = audio.audioService.getPosition();
                // A position of -1 is displayed as 0:00 instead of a formatted time.
                if (pos != -1) {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTimeText(TimeFormatter.format(pos));
                }
                else {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTimeText("0:00");
                }
                // Reschedules itself every 1000 ms only while playing, so updates stop once
                // playback stops or pauses.
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressTicker, 1000);
                }
            }
        }
    }
}
