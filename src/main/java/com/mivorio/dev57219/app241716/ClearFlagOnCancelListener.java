/*
 * A dialog cancel listener that writes a single field on the activity. It does not dismiss or
 * remove any dialog and does no other cleanup.
 */
package com.mivorio.dev57219.app241716;

import android.content.DialogInterface;

/**
 * Keeps showingTrackInfo false once the dialog is cancelled.
 */
final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener
{
	final Audio25110 activity;

	ClearFlagOnCancelListener(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
