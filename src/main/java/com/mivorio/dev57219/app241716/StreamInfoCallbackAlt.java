package com.mivorio.dev57219.app241716;

/**
 * Fills and shows the info dialog from a stream status reply.
 */
final class StreamInfoCallbackAlt implements StreamStatusListener
{
	final Audio25108 activity;
	final AudioItem item;
	StreamInfoCallbackAlt(Audio25108 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStatusChanged(StreamStatus status)
	{
		// Dialog 3 and the pending request are cleared first.
		activity.removeDialog(3);
		activity.clearInfoRequest();
		// none() is the "no status" value, compared by reference and handled like null.
		if(status != null && status != StreamStatus.none())
		{
			String nl = System.getProperty("line.separator");
			if(status.getSongTitle().length() > 0)
			{
				// For example, "Radio" and "Tune" become "Radio", a blank line, then "Tune".
				activity.infoText = item.getTitle() + nl + nl + status.getSongTitle();
			}
			else
			{
				activity.infoText = item.getTitle();
			}
			// Any nonzero value counts as online.
			String connectionStatus = status.getStreamStatus() != 0 ? "Status: online" : "Status: offline";
			activity.infoStatus = connectionStatus + nl + "Current Listeners: " + status.getCurrentListeners()
					+ " (" + status.getUniqueListeners() + " unique)" + nl
					+ "Peak Listeners: " + status.getPeakListeners() + nl
					+ "Max Listeners: " + status.getMaxListeners() + nl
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
		// Fields are set before showDialog so the dialog displays them.
		activity.updateInfoDialog();
		activity.dialogShowing = true;
		activity.resetInfoTask();
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
