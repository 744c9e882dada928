package com.mivorio.dev57219.app241716;

//
// This is used to periodically update the progress while playing, which needs to be queued
// on the seek bar
//
final class ProgressUpdateRunnable3 implements Runnable
	{
	final Audio25110 audio;

	ProgressUpdateRunnable3(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public final void run()
		{
		if (audio.audioService != null)
			{
			if (audio.seekBar != null)
				{
				int pos = audio.audioService.getPosition();
				// -1 means no position is available; the label then shows 0:00.
				if (pos != -1)
					{
					audio.seekBar.setProgress(pos);
					audio.setCurrentTimeText(TimeFormatter.format(pos));
					}
				else
					{
					audio.seekBar.setProgress(pos);
					audio.setCurrentTimeText("0:00");
					}

				// Reschedules progressTicker every 1000 ms only while playing; once playback stops
				// the loop ends and must be posted again.
				if (audio.audioService.isPlaying())
					{
					audio.seekBar.postDelayed(audio.progressTicker, 1000);
					}
				}
			}
		}
	}
