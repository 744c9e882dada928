/*
 * Shows the track info dialog from the item alone: it closes dialog 3, clears the pending load,
 * fills the shared track info fields, rebuilds the text and opens dialog 2.
 */
package com.mivorio.dev57219.app241716;

//
// Runnable to show the track info dialog without extra details when
// loading them failed
//
final class ErrorTrackInfoRunnable2 implements Runnable
	{
	final Audio25110 audio;
	final AudioItem item;

	ErrorTrackInfoRunnable2(Audio25110 audio, AudioItem item)
		{
		this.audio = audio;
		this.item = item;
		}

	@Override
	public final void run()
		{
		audio.removeDialog(3);
		audio.clearTrackInfoLoad();
		audio.resetTrackInfoScroll();
		audio.trackInfoTitle = item.getTitle();
		// These are blank strings, not null, as in the metadata path when no metadata arrives.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();

		audio.buildTrackInfoText();

		audio.showingTrackInfo = true;
		audio.showDialog(2);

		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
		}
	}
