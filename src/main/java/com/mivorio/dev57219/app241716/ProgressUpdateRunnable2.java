/*
 * Updates the seek bar and current-time text from the service position. It reposts the activity's
 * progressTicker one second later, but only while the service reports playing.
 */
package com.mivorio.dev57219.app241716;

final class ProgressUpdateRunnable2 implements Runnable
{
	final Audio25110 activity;

	ProgressUpdateRunnable2(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if(activity.audioService != null)
		{
			if(activity.seekBar != null)
			{
				int position = activity.audioService.getPosition();
				// A position of -1 is still passed to the seek bar, but the text shows 0:00
				// instead of a formatted time.
				if(position != -1)
				{
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(TimeFormatter.format(position));
				}
				else
				{
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText("0:00");
				}
				// Once playback stops, the ticker stops rescheduling itself.
				if(activity.audioService.isPlaying())
				{
					activity.seekBar.postDelayed(activity.progressTicker, 1000L);
				}
			}
		}
	}
}
