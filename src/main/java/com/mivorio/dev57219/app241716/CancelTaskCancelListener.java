package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

//
// Listener for canceling the task when the dialog is canceled
//
final class CancelTaskCancelListener implements DialogInterface.OnCancelListener
	{
	final Audio25110 audio;

	CancelTaskCancelListener(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public final void onCancel(DialogInterface dialogInterface)
		{
		//
		// Cancel the task
		//
		if (audio.trackInfoLoaderTask != null)
			{
			// Nothing is reset when no loader task exists. cancel(true) also interrupts the loader
			// thread if it is running.
			audio.trackInfoLoaderTask.cancel(true);
			audio.resetTrackInfoScroll();
			audio.clearTrackInfoLoad();
			audio.removeDialog(3);
			}
		}
	}
