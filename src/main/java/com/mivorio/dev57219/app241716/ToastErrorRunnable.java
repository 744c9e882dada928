/*
 * Removes dialog 3 and shows a long toast saying track info is unavailable. No track-info fields
 * or flags change.
 */
package com.mivorio.dev57219.app241716;

import android.widget.Toast;

final class ToastErrorRunnable implements Runnable
{
	final Audio25110 activity;

	ToastErrorRunnable(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
