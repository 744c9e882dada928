/*
 * Shows a fallback track-info dialog for an item whose details could not be read. It removes
 * dialog 3 and clears the load and scroll state. Only the item's title is kept, with every other
 * field blank, and then dialog 2 is shown and an analytics event logged.
 */
package com.mivorio.dev57219.app241716;

final class ErrorInfoRunnable implements Runnable
{
	final Audio25110 activity;
	final AudioItem item;

	ErrorInfoRunnable(Audio25110 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		this.activity.clearTrackInfoLoad();
		this.activity.resetTrackInfoScroll();
		this.activity.trackInfoTitle = this.item.getTitle();
		this.activity.trackInfoArtist = "";
		this.activity.trackInfoAlbum = "";
		this.activity.trackInfoYear = "";
		this.activity.trackInfoShoutcast = "";
		// The text is built only after all five fields are assigned, so the blanks appear in it.
		this.activity.buildTrackInfoText();
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
