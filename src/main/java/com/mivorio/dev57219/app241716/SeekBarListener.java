/*
 * Turns user drags on the seek bar into seeks on the playback service and updates the time text.
 * Changes made by code, such as setProgress from the progress ticker, arrive with fromUser false
 * and are ignored.
 */
package com.mivorio.dev57219.app241716;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio25110 activity;

	SeekBarListener(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(fromUser && activity.audioService != null)
		{
			// It seeks only if isPlayingPlaylist is true, but the time label follows the drag
			// either way.
			if(activity.isPlayingPlaylist())
			{
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
