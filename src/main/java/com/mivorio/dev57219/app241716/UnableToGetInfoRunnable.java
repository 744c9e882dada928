package com.mivorio.dev57219.app241716;

import android.widget.Toast;

//
// Runnable to remove the loading dialog and show a toast if we can't
// get track info
//
final class UnableToGetInfoRunnable implements Runnable
	{
	final Audio25110 audio;

	UnableToGetInfoRunnable(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public final void run()
		{
		// No info dialog follows; the user only sees a long toast.
		audio.removeDialog(3);
		// The activity itself serves as the toast's Context.
		Toast.makeText(audio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
		}
	}
