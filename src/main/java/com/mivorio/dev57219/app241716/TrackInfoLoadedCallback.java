/*
 * Turns stream status into the track-info dialog. It closes dialog 3 and clears the load. For a
 * real status, it adds the current song to the item title and builds a multi-line block with
 * online state, listener counts and bitrate. Artist, album and year are blanked because this path
 * has none. It then builds the text, marks track info as showing, resets the scroll and opens
 * dialog 2.
 */
package com.mivorio.dev57219.app241716;

final class TrackInfoLoadedCallback implements StreamInfoListener {
    final Audio25110 audio;
    final AudioItem currentItem;
    
    TrackInfoLoadedCallback(final Audio25110 audio, final AudioItem currentItem) {
        this.audio = audio;
        this.currentItem = currentItem;
    }
    
    @Override
    public final void onStreamInfo(final StreamInfo status) {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoLoad();
        // Null and StreamInfo.emptyInfo() both fall back to the plain item title with empty status
        // text.
        if (status != null && status != StreamInfo.emptyInfo()) {
            // The platform line separator is used between the title, the song and each status
            // line.
            final String lineSeparator = System.getProperty("line.separator");
            // Example: title "Radio" and song "Tune" give "Radio", two separators, then "Tune"; an
            // empty song leaves just "Radio".
            if (status.getCurrentSong().length() > 0) {
                this.audio.trackInfoTitle = this.currentItem.getTitle() + lineSeparator + lineSeparator + status.getCurrentSong();
            }
            else {
                this.audio.trackInfoTitle = this.currentItem.getTitle();
            }
            // Status 0 reads as offline and any other value as online; e.g. status 1 with 12
            // current and 9 unique gives "Status: online", then "Current Listeners: 12 (9
            // unique)".
            this.audio.trackInfoShoutcast = ((status.getStatus() != 0) ? "Status: online" : "Status: offline") + lineSeparator + "Current Listeners: " + status.getCurrentListeners() + " (" + status.getUniqueListeners() + " unique)" + lineSeparator + "Peak Listeners: " + status.getPeakListeners() + lineSeparator + "Max Listeners: " + status.getMaxListeners() + lineSeparator + "Bitrate: " + status.getBitrate();
        }
        else {
            this.audio.trackInfoTitle = this.currentItem.getTitle();
            this.audio.trackInfoShoutcast = "";
        }
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoDescription = this.currentItem.getDescription();
        this.audio.buildTrackInfoText();
        this.audio.showingTrackInfo = true;
        this.audio.resetTrackInfoScroll();
        this.audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
