package com.mivorio.dev57219.app241716;

import android.widget.ScrollView;

//
// Runnable to scroll the track info view to the saved position
//
final class ScrollToPositionRunnable2 implements Runnable
	{
	final Audio25110 audio;
	final ScrollView scrollView;

	ScrollToPositionRunnable2(Audio25110 audio, ScrollView scrollView)
		{
		this.audio = audio;
		this.scrollView = scrollView;
		}

	@Override
	public final void run()
		{
		// Only the vertical offset is restored; the x position is always forced to 0.
		scrollView.scrollTo(0, audio.trackInfoScrollY);
		}
	}
