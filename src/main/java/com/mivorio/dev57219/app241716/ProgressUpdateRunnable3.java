package com.mivorio.dev57219.app241716;

//
// This is used to periodically update the progress while playing, which needs to be queued
// on the seek bar
//
final class ProgressUpdateRunnable3 implements Runnable
	{
	final Audio25110 audioService;

	ProgressUpdateRunnable3(Audio25110 audio)
		{
		this.audioService = audio;
		}

	@Override
	public final void run()
		{
		if (audioService.audioService != null)
			{
			if (audioService.seekBar != null)
				{
				int pos = audioService.audioService.getPosition();
				// -1 means no position is available; the label then shows 0:00.
				if (pos != -1)
					{
					audioService.seekBar.setProgress(pos);
					audioService.setCurrentTimeText(TimeFormatter.format(pos));
					}
				else
					{
					audioService.seekBar.setProgress(pos);
					audioService.setCurrentTimeText("0:00");
					}

				// Reschedules progressTicker every 1000 ms only while playing; once playback stops
				// the loop ends and must be posted again.
				if (audioService.audioService.isPlaying())
					{
					audioService.seekBar.postDelayed(audioService.progressTicker, 1000);
					}
				}
			}
		}
	}
