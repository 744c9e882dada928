package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Keeps showingTrackInfo false once a dialog button is pressed.
 */
final class ClearFlagOnClickListener implements DialogInterface.OnClickListener
{
	final Audio25110 activity;

	ClearFlagOnClickListener(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}
}
