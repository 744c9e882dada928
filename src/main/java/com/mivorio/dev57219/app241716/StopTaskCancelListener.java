package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

//
// Listener for canceling the task when the dialog is canceled
//

final class StopTaskCancelListener implements DialogInterface.OnCancelListener
	{
	final Audio25110 audio;

	StopTaskCancelListener(Audio25110 audio)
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
			// Nothing happens without a loader task. cancel(true) interrupts a running loader
			// before the scroll, load and dialog 3 are reset.
			audio.trackInfoLoaderTask.cancel(true);
			audio.resetTrackInfoScroll();
			audio.clearTrackInfoLoad();
			audio.removeDialog(3);
			}
		}
	}
