package com.mivorio.dev57219.app241716;

//
//     Listener that gets called when we have the stream info
//
final class TrackInfoListener implements StreamInfoListener
	{
	final Audio25110 audio;
	final AudioItem item;

	TrackInfoListener(Audio25110 audioService, AudioItem audioItem)
		{
		this.audio = audioService;
		this.item = audioItem;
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
