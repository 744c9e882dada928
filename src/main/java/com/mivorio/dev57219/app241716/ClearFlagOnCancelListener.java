package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Keeps dialogShowing false once the dialog is cancelled.
 */
final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener
{
	final Audio24906 activity;

	ClearFlagOnCancelListener(Audio24906 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface arg0)
	{
		activity.dialogShowing = false;
	}
}
