/*
 * Turns loaded media metadata for one item into the track info dialog: it closes dialog 3, clears
 * the pending load, fills the shared track info fields from item and metadata, rebuilds the text
 * and opens dialog 2.
 */
package com.mivorio.dev57219.app241716;

//
//    Listener that gets called when we have media metadata available
//
final class MetadataLoadListener implements MetadataListener
	{
	final Audio25110 audio;
	final AudioItem item;

	MetadataLoadListener(Audio25110 audio, AudioItem item)
		{
		this.audio = audio;
		this.item = item;
		}

	@Override
	public void onMetadataLoaded(Metadata mediaMetadata)
		{
		audio.removeDialog(3);
		audio.clearTrackInfoLoad();
		audio.trackInfoTitle = item.getTitle();
		// Null metadata still opens the dialog, with artist, album and year set to empty strings.
		if (mediaMetadata != null)
			{
			audio.trackInfoArtist = mediaMetadata.getArtist();
			audio.trackInfoAlbum = mediaMetadata.getAlbum();
			audio.trackInfoYear = mediaMetadata.getYear();
			}
		else
			{
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
			}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();

		audio.buildTrackInfoText();

		audio.showingTrackInfo = true;
		audio.resetTrackInfoScroll();
		audio.showDialog(2);

		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
		}
	}
