package com.mivorio.dev57219.app241716;

/**
 * Updates the progress bar and position text once per run.
 */
final class ProgressUpdateRunnable2 implements Runnable
{
	final Audio24906 activity;

	ProgressUpdateRunnable2(Audio24906 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if(activity.audioService != null)
		{
			if(activity.progressBar != null)
			{
				int position = activity.audioService.getPosition();
				// -1 means no known position, and the text shows "0:00".
				if(position != -1)
				{
					activity.progressBar.setProgress(position);
					activity.setPositionText(Audio24906.formatTime(position));
				}
				else
				{
					activity.progressBar.setProgress(position);
					activity.setPositionText("0:00");
				}
				// Reposts itself every 1000 ms only while playing; once playback stops, the chain
				// ends.
				if(activity.audioService.isPlaying())
				{
					activity.progressBar.postDelayed(activity.progressRunnable, 1000L);
				}
			}
			else
			{
				// With no bar, the controls are rebuilt instead.
				Audio24906.refreshControls();
			}
		}
	}
}
