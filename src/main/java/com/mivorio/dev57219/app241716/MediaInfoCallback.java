/*
 * Receives an item's loaded metadata and fills the activity's track-info fields from it. It then
 * builds the text, resets the scroll and shows dialog 2. Null metadata gives empty artist, album
 * and year, and shoutcast text is always empty.
 */
package com.mivorio.dev57219.app241716;

final class MediaInfoCallback implements MetadataListener
{
	final Audio25110 activity;
	final AudioItem item;

	MediaInfoCallback(Audio25110 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(Metadata metadata)
	{
		activity.removeDialog(3);
		activity.clearTrackInfoLoad();
		activity.trackInfoTitle = item.getTitle();
		if(metadata != null)
		{
			activity.trackInfoArtist = metadata.getArtist();
			activity.trackInfoAlbum = metadata.getAlbum();
			activity.trackInfoYear = metadata.getYear();
		}
		else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		// showingTrackInfo is set before showDialog, and the scroll is reset before the dialog
		// appears.
		activity.buildTrackInfoText();
		activity.showingTrackInfo = true;
		activity.resetTrackInfoScroll();
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
