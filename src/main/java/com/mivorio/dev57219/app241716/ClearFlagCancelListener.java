package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

//
// Listener for clearing the 'showing track info' flag on cancel
// of the track info dialog
//
final class ClearFlagCancelListener implements DialogInterface.OnCancelListener
	{
	final Audio25110 audio;

	ClearFlagCancelListener(Audio25110 audio)
		{
		this.audio = audio;
		}

	/**
	 * Cancelling clears showingTrackInfo just as a button click does, so either way out resets it.
	 */
	@Override
	public final void onCancel(DialogInterface dialogInterface)
		{
		audio.showingTrackInfo = false;
		}
	}
