/*
 * Scrolls the given ScrollView to the saved trackInfoScrollY. The value is read when run executes,
 * not when the runnable is built.
 */
package com.mivorio.dev57219.app241716;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
	final Audio25110 activity;
	final ScrollView scrollView;

	ScrollToPositionRunnable(Audio25110 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
