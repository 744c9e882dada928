package com.mivorio.dev57219.app241716;

/**
 * Fills the track info fields from loaded metadata or stream info and shows dialog 2 in place of
 * dialog 3.
 */
final class TrackInfoListener implements MetadataListener, StreamInfoListener {
    final Audio25110 audio;
    final AudioItem item;
    TrackInfoListener(Audio25110 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final Metadata metadata) {
        audio.removeDialog(3);
        audio.clearTrackInfoLoad();
        audio.trackInfoTitle = item.getTitle();
        // A null metadata result still shows the dialog, with empty artist, album and year.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        }
        else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // buildTrackInfoText runs only after every field is set, and showingTrackInfo is set before
        // the dialog is shown.
        audio.buildTrackInfoText();
        audio.showingTrackInfo = true;
        audio.resetTrackInfoScroll();
        audio.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }

	@Override
	public void onStreamInfo(StreamInfo streamInfo)
		{
		// Dialog 3 is removed and the pending load cleared first, on both the success and the
		// failure path.
		audio.removeDialog(3);
		audio.clearTrackInfoLoad();
		// Both null and the shared empty instance mean no info; the empty case is compared by
		// identity.
		if (streamInfo == null || streamInfo == StreamInfo.emptyInfo())
			{
			//
			// We weren't able to get this information
			//
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
			}
		else
			{
			//
			// We have stream info, add the listener details to the string
			//
			String lineSeparator = System.getProperty("line.separator");

			if (streamInfo.getCurrentSong().length() > 0)
				{
				// The song is appended only when non-empty, after a blank line, e.g. "Title",
				// blank line, "Song".
				audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamInfo.getCurrentSong();
				}
			else
				{
				audio.trackInfoTitle = item.getTitle();
				}

			// Any non-zero status counts as online.
			audio.trackInfoShoutcast = (streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline") + lineSeparator + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)" + lineSeparator + "Peak Listeners: " + streamInfo.getPeakListeners() + lineSeparator + "Max Listeners: " + streamInfo.getMaxListeners() + lineSeparator + "Bitrate: " + streamInfo.getBitrate();
			}

		//
		// No other details are available from the stream info
		//
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = item.getDescription();

		audio.buildTrackInfoText();

		// Set before the dialog shows; the dialog's click and cancel listeners clear it again.
		audio.showingTrackInfo = true;
		audio.resetTrackInfoScroll();
		audio.showDialog(2);

		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
		}
}
