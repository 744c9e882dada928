package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * One blink step: the view is set from the flag, and then the flag is flipped.
 */
final class BlinkRunnable2 implements Runnable
{
	final Audio24906 activity;

	BlinkRunnable2(Audio24906 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Does nothing while no view is set, and the flag is not flipped.
		if(activity.blinkView != null)
		{
			if(activity.blinkVisible)
			{
				activity.blinkView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.blinkView.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
