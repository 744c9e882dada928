package com.mivorio.dev57219.app241716;

final class TrackStreamInfoListener implements StreamInfoListener {
    final Audio25110 audio;
    final AudioItem item;

    TrackStreamInfoListener(Audio25110 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(final StreamInfo info) {
        audio.removeDialog(3);
        audio.clearTrackInfoLoad();
        // Both null and the emptyInfo() sentinel fall back to the plain title with empty stream
        // details.
        if (info != null && info != StreamInfo.emptyInfo()) {
            // Lines are joined with the platform line separator.
            final String ln = System.getProperty("line.separator");
            // A non-empty current song goes after the title, separated by a blank line.
            if (info.getCurrentSong().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + ln + ln + info.getCurrentSong();
            }
            else {
                audio.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status counts as online. Example: status 1 with 12 current and 8 unique
            // listeners gives "Status: online" then "Current Listeners: 12 (8 unique)".
            audio.trackInfoShoutcast = (info.getStatus() != 0 ? "Status: online" : "Status: offline")
                    + ln + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)"
                    + ln + "Peak Listeners: " + info.getPeakListeners() + ln
                    + "Max Listeners: " + info.getMaxListeners() + ln
                    + "Bitrate: " + info.getBitrate();
        }
        else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared on this path.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        audio.buildTrackInfoText();
        audio.showingTrackInfo = true;
        audio.resetTrackInfoScroll();
        audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
