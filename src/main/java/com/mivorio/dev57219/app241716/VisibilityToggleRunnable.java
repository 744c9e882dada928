package com.mivorio.dev57219.app241716;

import android.view.View;

//
// Runnable to toggle visibility of the time display
//
final class VisibilityToggleRunnable implements Runnable
	{
	final Audio25110 audio;

	VisibilityToggleRunnable(Audio25110 audio)
		{
		this.audio = audio;
		}

	/**
	 * When currentTimeHidden is true this run shows the view; each run flips it. Without a view nothing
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
			if (audio.currentTimeHidden)
				{
				audio.currentTimeView.setVisibility(View.VISIBLE);
				}
			else
				{
				audio.currentTimeView.setVisibility(View.INVISIBLE);
				}

			audio.currentTimeHidden = !audio.currentTimeHidden;
			}
		}
	}
