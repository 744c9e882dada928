package com.mivorio.dev57219.app241716;

/**
 * Fills the info dialog from media metadata for one item.
 */
final class MediaInfoCallback implements MetadataListener
{
	final Audio24906 activity;
	final AudioItem item;

	MediaInfoCallback(Audio24906 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(Metadata metadata)
	{
		activity.removeDialog(3);
		activity.clearInfoRequest();
		activity.infoText = item.getTitle();
		// With no metadata, the fields are blanked so values from a previous item do not remain.
		if(metadata != null)
		{
			activity.infoField1 = metadata.getArtist();
			activity.infoField2 = metadata.getAlbum();
			activity.infoField3 = metadata.getGenre();
		}
		else
		{
			activity.infoField1 = "";
			activity.infoField2 = "";
			activity.infoField3 = "";
		}
		// Metadata has no stream status, so the status line stays empty.
		activity.infoStatus = "";
		activity.infoFile = item.getFileName();
		activity.updateInfoDialog();
		activity.dialogShowing = true;
		activity.resetInfoTask();
		activity.showDialog(2);
		// The analytics label records which source supplied the info.
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
