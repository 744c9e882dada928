package com.mivorio.dev57219.app241716;

import android.view.View;

//
// Runnable to toggle visibility of the time display
//
final class VisibilityToggleRunnable implements Runnable
	{
	final Audio25110 audio;

	VisibilityToggleRunnable(Audio25110 audioService)
		{
		audio = audioService;
		}

	/**
	 * unusedFlag true means this run shows the view; each run flips it. Without a view nothing
	 * changes.
	 */
	@Override
	public final void run()
		{
		if (audio.currentTimeView != null)
			{
			//
			// Toggle visibility and flip the toggle state
			//
			if (audio.unusedFlag)
				{
				audio.currentTimeView.setVisibility(View.VISIBLE);
				}
			else
				{
				audio.currentTimeView.setVisibility(View.INVISIBLE);
				}

			audio.unusedFlag = !audio.unusedFlag;
			}
		}
	}
