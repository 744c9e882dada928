package com.mivorio.dev57219.app241716;

final class TrackStreamInfoListener implements StreamInfoListener {
    final Audio25109 audio;
    final AudioItem item;

    TrackStreamInfoListener(Audio25109 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfoLoaded(final StreamInfo info) {
        audio.removeDialog(3);
        audio.clearTrackInfoTask();
        // Both null and the unavailable() sentinel fall back to the plain title with empty stream
        // details.
        if (info != null && info != StreamInfo.unavailable()) {
            // Lines are joined with the platform line separator.
            final String ln = System.getProperty("line.separator");
            // A non-empty stream description goes after the title, separated by a blank line.
            if (info.getDescription().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + ln + ln + info.getDescription();
            }
            else {
                audio.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status counts as online. Example: status 1 with 12 current and 8 unique
            // listeners gives "Status: online" then "Current Listeners: 12 (8 unique)".
            audio.trackInfoStreamDetails = (info.getStatus() != 0 ? "Status: online" : "Status: offline")
                    + ln + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)"
                    + ln + "Peak Listeners: " + info.getPeakListeners() + ln
                    + "Max Listeners: " + info.getMaxListeners() + ln
                    + "Bitrate: " + info.getBitrate();
        }
        else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoStreamDetails = "";
        }
        // Artist, album and genre are always cleared on this path.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoDescription = item.getDescription();
        audio.prepareTrackInfo();
        audio.trackInfoShowing = true;
        audio.resetTrackInfoDialog();
        audio.showDialog(2);
        Analytics.trackLabeledEvent("Audio", "Show Track Info", "7.html");
    }
}
