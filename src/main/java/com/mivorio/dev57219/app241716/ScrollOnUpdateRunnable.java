/*
 * Scrolls the given view to the saved track info offset, keeping the horizontal position at zero.
 */
package com.mivorio.dev57219.app241716;

import android.widget.ScrollView;

final class ScrollOnUpdateRunnable implements Runnable
	{
	final Audio25110 audio;
	final ScrollView scrollView;

	ScrollOnUpdateRunnable(Audio25110 audio, ScrollView scrollView)
		{
		this.audio = audio;
		this.scrollView = scrollView;
		}

	@Override
	public final void run()
		{
		scrollView.scrollTo(0, audio.trackInfoScrollY);
		}
	}
