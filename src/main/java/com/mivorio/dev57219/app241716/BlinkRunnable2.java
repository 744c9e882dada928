/*
 * Each run flips the current-time view between visible and invisible and inverts currentTimeHidden
 * to match. While the view is null, nothing changes.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

final class BlinkRunnable2 implements Runnable
{
	final Audio25110 activity;

	BlinkRunnable2(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if(activity.currentTimeView != null)
		{
			if(activity.currentTimeHidden)
			{
				activity.currentTimeView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.currentTimeHidden = !activity.currentTimeHidden;
		}
	}
}
