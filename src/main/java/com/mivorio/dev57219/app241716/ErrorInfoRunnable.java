package com.mivorio.dev57219.app241716;

/**
 * Shows the info dialog with only the title and file name when reading the item failed.
 */
final class ErrorInfoRunnable implements Runnable
{
	final Audio24906 activity;
	final AudioItem item;

	ErrorInfoRunnable(Audio24906 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		this.activity.clearInfoRequest();
		this.activity.resetInfoTask();
		this.activity.infoText = this.item.getTitle();
		// All detail fields are cleared so values from an earlier item do not show.
		this.activity.infoField1 = "";
		this.activity.infoField2 = "";
		this.activity.infoField3 = "";
		this.activity.infoStatus = "";
		this.activity.infoFile = this.item.getFileName();
		this.activity.updateInfoDialog();
		this.activity.dialogShowing = true;
		this.activity.showDialog(2);
		// The label marks the failure path for analytics.
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
