package com.mivorio.dev57219.app241716;

/**
 * Fills the info dialog from a stream status reply for one item, then shows dialog 2.
 */
final class StreamInfoCallback implements StreamStatusListener
{
	final Audio24906 activity;
	final AudioItem item;

	StreamInfoCallback(Audio24906 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStatusChanged(StreamStatus status)
	{
		// Dialog 3 and the pending request are cleared before dialog 2 is shown.
		activity.removeDialog(3);
		activity.clearInfoRequest();
		// none() is compared by reference as the "no status" value and gets the same handling as
		// null.
		if(status != null && status != StreamStatus.none())
		{
			String endl = System.getProperty("line.separator");
			if(status.getSongTitle().length() > 0)
			{
				// For example, title "Radio" and song "Tune" give "Radio", a blank line, then
				// "Tune".
				activity.infoText = item.getTitle() + endl + (endl + status.getSongTitle());
			}
			else
			{
				activity.infoText = item.getTitle();
			}
			// Any nonzero stream status counts as online.
			String status1 = status.getStreamStatus() != 0 ? "Status: online" : "Status: offline";
			activity.infoStatus = status1 + (endl + "Current Listeners: " + status.getCurrentListeners())
					+ " (" + status.getUniqueListeners() + " unique)" + endl
					+ "Peak Listeners: " + status.getPeakListeners() + endl
					+ "Max Listeners: " + status.getMaxListeners() + endl
					+ "Bitrate: " + status.getBitrate();
		}
		else
		{
			activity.infoText = item.getTitle();
			activity.infoStatus = "";
		}
		activity.infoField1 = "";
		activity.infoField2 = "";
		activity.infoField3 = "";
		activity.infoFile = item.getFileName();
		// Fields are filled before showDialog so the dialog shows this item's values.
		activity.updateInfoDialog();
		activity.dialogShowing = true;
		activity.resetInfoTask();
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}

}
