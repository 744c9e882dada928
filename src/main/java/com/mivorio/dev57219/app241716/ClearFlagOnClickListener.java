package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Keeps dialogShowing false once a dialog button is pressed.
 */
final class ClearFlagOnClickListener implements DialogInterface.OnClickListener
{
	final Audio24906 activity;

	ClearFlagOnClickListener(Audio24906 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1)
	{
		activity.dialogShowing = false;
	}
}
