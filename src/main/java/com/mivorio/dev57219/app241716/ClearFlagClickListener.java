package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

//
// Listener for clearing the 'showing track info' flag when the dialog
// button is clicked
//
final class ClearFlagClickListener implements DialogInterface.OnClickListener
	{
	final Audio25110 audio;

	ClearFlagClickListener(Audio25110 audio)
		{
		this.audio = audio;
		}

	/**
	 * Any button clears showingTrackInfo; the button index i is ignored.
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
		{
		audio.showingTrackInfo = false;
		}
	}
