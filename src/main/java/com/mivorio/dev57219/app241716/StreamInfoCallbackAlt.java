/*
 * Formats stream status for an item into the activity's track-info fields. It adds the current
 * song under the title and writes a status block of listener counts and bitrate. It then blanks
 * the other fields, shows dialog 2 and logs an analytics event. A null or empty status leaves just
 * the title.
 */
package com.mivorio.dev57219.app241716;

final class StreamInfoCallbackAlt implements StreamInfoListener
{
	final Audio25110 activity;
	final AudioItem item;
	StreamInfoCallbackAlt(Audio25110 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo status)
	{
		activity.removeDialog(3);
		activity.clearTrackInfoLoad();
		// emptyInfo() is the "no status" value, compared by reference and handled like null.
		if(status != null && status != StreamInfo.emptyInfo())
		{
			String nl = System.getProperty("line.separator");
			if(status.getCurrentSong().length() > 0)
			{
				// Two separators put a blank line between title and song. An empty song leaves the
				// title alone.
				activity.trackInfoTitle = item.getTitle() + nl + nl + status.getCurrentSong();
			}
			else
			{
				activity.trackInfoTitle = item.getTitle();
			}
			// A status of 0 reads offline; any other value reads online.
			String connectionStatus = status.getStatus() != 0 ? "Status: online" : "Status: offline";
			// Peak and max listeners and bitrate each follow on their own line, joined by the
			// platform line separator.
			activity.trackInfoShoutcast = connectionStatus + nl + "Current Listeners: " + status.getCurrentListeners()
					+ " (" + status.getUniqueListeners() + " unique)" + nl
					+ "Peak Listeners: " + status.getPeakListeners() + nl
					+ "Max Listeners: " + status.getMaxListeners() + nl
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
