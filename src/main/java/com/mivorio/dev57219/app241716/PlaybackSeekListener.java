package com.mivorio.dev57219.app241716;

import android.widget.SeekBar;

//
// Listener for receiving progress changes from the seek bar and updating playback
// position for those
//
final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener
	{
	final Audio25110 audio;

	PlaybackSeekListener(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
		{
		//
		// We don't care about this
		//
		}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
		{
		//
		// We don't care about this
		//
		}

	/**
	 * Only user drags seek; setProgress calls from the progress ticker have fromUser false, so
	 * they never seek back.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		//
		// Handle seeks initiated by the user (e.g. bar being dragged) and update
		// the time label
		//
		if (fromUser && audio.audioService != null)
			{
			// Outside playlist playback a drag only moves the time label; no seek is issued.
			if (audio.isPlayingPlaylist())
				{
				audio.audioService.seekTo(progress);
				}

			audio.setCurrentTimeText(TimeFormatter.format(progress));
			}
		}
	}
