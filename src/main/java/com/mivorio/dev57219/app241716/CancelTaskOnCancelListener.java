/*
 * On dialog cancel, it cancels any running track-info loader, interrupting its thread. It then
 * resets the scroll and load state and removes dialog 3. With no loader task, nothing happens.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener
{
	final Audio25110 activity;

	CancelTaskOnCancelListener(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if(activity.trackInfoLoaderTask != null)
		{
			activity.trackInfoLoaderTask.cancel(true);
			activity.resetTrackInfoScroll();
			activity.clearTrackInfoLoad();
			activity.removeDialog(3);
		}
	}
}
