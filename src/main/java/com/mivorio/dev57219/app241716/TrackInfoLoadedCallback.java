package com.mivorio.dev57219.app241716;

/**
 * Fills the info dialog from stream status. Dialog 3 is removed first and dialog 2 is shown last.
 */
final class TrackInfoLoadedCallback implements StreamStatusListener {
    final Audio24900 audio;
    final AudioItem currentItem;
    
    TrackInfoLoadedCallback(final Audio24900 audio, final AudioItem currentItem) {
        this.audio = audio;
        this.currentItem = currentItem;
    }
    
    @Override
    public final void onTrackInfoLoaded(final StreamStatus status) {
        this.audio.removeDialog(3);
        Audio24900.clearTrackInfoTask(this.audio);
        // Null and StreamStatus.empty() both fall back to the plain item title with empty status
        // text.
        if (status != null && status != StreamStatus.empty()) {
            final String property = System.getProperty("line.separator");
            if (status.getSongTitle().length() > 0) {
                // Example: item "Radio" and song "Tune" give "Radio", two line separators, then
                // "Tune".
                this.audio.trackInfoTitle = String.valueOf(this.currentItem.getTitle()) + property + property + status.getSongTitle();
            }
            else {
                this.audio.trackInfoTitle = this.currentItem.getTitle();
            }
            // A getStatus() of 0 reads as offline, and any other value as online.
            this.audio.trackInfoStatus = ((status.getStatus() != 0) ? "Status: online" : "Status: offline") + property + "Current Listeners: " + status.getCurrentListeners() + " (" + status.getUniqueListeners() + " unique)" + property + "Peak Listeners: " + status.getPeakListeners() + property + "Max Listeners: " + status.getMaxListeners() + property + "Bitrate: " + status.getBitrate();
        }
        else {
            this.audio.trackInfoTitle = this.currentItem.getTitle();
            this.audio.trackInfoStatus = "";
        }
        // Stream status has no artist, album or year, so this path always clears them.
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoDetails = this.currentItem.getDetails();
        Audio24900.updateTrackInfoText(this.audio);
        this.audio.trackInfoShowing = true;
        Audio24900.releaseTrackInfoSource(this.audio);
        this.audio.showDialog(2);
        Analytics.sendEvent("Audio", "Show Track Info", "7.html");
    }
}
