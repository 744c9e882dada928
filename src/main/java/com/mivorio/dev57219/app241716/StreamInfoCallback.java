/*
 * Turns an item's stream status into track-info text. The current song is appended to the title,
 * and a status block lists online state, listener counts and bitrate. Artist, album and year are
 * blanked, dialog 2 is shown and an analytics event is logged. Without usable status, only the
 * title is kept.
 */
package com.mivorio.dev57219.app241716;

final class StreamInfoCallback implements StreamInfoListener
{
	final Audio25110 activity;
	final AudioItem item;

	StreamInfoCallback(Audio25110 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo status)
	{
		activity.removeDialog(3);
		activity.clearTrackInfoLoad();
		// emptyInfo() is compared by reference as the "no status" value and gets the same handling as
		// null.
		if(status != null && status != StreamInfo.emptyInfo())
		{
			String endl = System.getProperty("line.separator");
			if(status.getCurrentSong().length() > 0)
			{
				// The song follows a blank line. For example, title "Radio" and song "Tune" give
				// "Radio", an empty line, then "Tune".
				activity.trackInfoTitle = item.getTitle() + endl + (endl + status.getCurrentSong());
			}
			else
			{
				activity.trackInfoTitle = item.getTitle();
			}
			// Any nonzero status counts as online; only 0 shows offline.
			String status1 = status.getStatus() != 0 ? "Status: online" : "Status: offline";
			// Each entry is on its own line. For example, current 5 and unique 3 give "Current
			// Listeners: 5 (3 unique)".
			activity.trackInfoShoutcast = status1 + (endl + "Current Listeners: " + status.getCurrentListeners())
					+ " (" + status.getUniqueListeners() + " unique)" + endl
					+ "Peak Listeners: " + status.getPeakListeners() + endl
					+ "Max Listeners: " + status.getMaxListeners() + endl
					+ "Bitrate: " + status.getBitrate();
		}
		else
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.buildTrackInfoText();
		activity.showingTrackInfo = true;
		activity.resetTrackInfoScroll();
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}

}
