/*
 * Maps each service broadcast onto the Audio25110 screen's views. STATE_CHANGED sets the buttons,
 * seek bar, time and title and then redraws the list; POSITION_CHANGED moves the seek bar and
 * time; NOW_PLAYING_TEXT_CHANGED and ERROR set the title. The screen's view fields may still be
 * null, so each is checked before use.
 */
package com.mivorio.dev57219.app241716;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Updates the activity's player UI from AudioService broadcasts. It is registered in onStart and
 * unregistered in onStop.
 */
public class AudioServiceReceiver extends BroadcastReceiver {

	final Audio25110 audio;

	public AudioServiceReceiver(Audio25110 audio) {
		this.audio = audio;
	}

	/**
	 * Returns null for a missing or unknown state name instead of throwing, so the broadcast is
	 * ignored.
	 */
	private static PlaybackState parsePlaybackState(String state) {
		if (state == null) {
			return null;
		}
		try {
			return PlaybackState.valueOf(state);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isPlayingPlaylist = audio.isPlayingPlaylist();
		// Every broadcast is ignored unless the service is playing this activity's playlist, so
		// events from another playlist leave this screen alone.
		if (isPlayingPlaylist) {
			// Actions are compared in full, so each must match the names AudioService builds from
			// its broadcast prefix.
			if ("com.mivorio.dev57219.app241716.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.STATE");
				intent.getIntExtra("com.mivorio.dev57219.app241716.extra.PLAYER_TYPE", 0);
				PlaybackState playbackState = parsePlaybackState(state);
				if (playbackState == null) {
					// An unparsable state returns before the list redraw, so the rows stay as they
					// were.
					return;
				}
				switch (playbackState) {
				case Stopped:
					if (audio.seekBar == null) {
						// The bar is looked up here because a stop can arrive before updateSeekBar
						// has found it.
						audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
					}
					if (audio.seekBar != null) {
						audio.seekBar.setProgress(0);
					}
					audio.setCurrentTimeText("0:00");
					audio.updatePlayPauseButtons(false);
					if (audio.progressIndicator != null && audio.currentTimeView != null) {
						audio.progressIndicator.stop();
						audio.currentTimeView.setVisibility(View.VISIBLE);
					}
					// On stop, the title is cleared unless it already shows the no_track text.
					if (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track))) {
						audio.setTrackTitle("");
					}
					break;

				case Playing:
					audio.updateSeekBar();
					audio.updatePlayPauseButtons(true);
					if (audio.progressIndicator != null && audio.currentTimeView != null) {
						audio.progressIndicator.stop();
						audio.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Preparing:
					if (audio.audioService != null) {
						// AudioService sends NOW_PLAYING_TEXT_CHANGED just before Preparing, and
						// here the title is read again directly from the service.
						audio.setTrackTitle(audio.audioService.getNowPlayingText());
					}
					audio.updatePlayPauseButtons(true);
					if (audio.progressIndicator != null && audio.currentTimeView != null) {
						audio.progressIndicator.stop();
						audio.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (audio.seekBar != null) {
						// A new track starts from zero, so the bar and the time are reset here as
						// well as on Stopped.
						audio.seekBar.setProgress(0);
					}
					audio.setCurrentTimeText("0:00");
					break;

				case Paused:
					audio.updatePlayPauseButtons(false);
					if (audio.progressIndicator != null) {
						// Paused is the only state that starts the progress indicator; the others
						// stop it when both it and the time view exist.
						audio.progressIndicator.start();
					}
					break;

				default:
					// Do nothing, no changes needed
					break;
				}
				
				// Rows are redrawn after every state change, including states handled by the
				// default case.
				BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev57219.app241716.broadcast.POSITION_CHANGED".equals(action)) {
				// Position updates are dropped until updateSeekBar has looked up the seek bar.
				if (audio.seekBar != null) {
					// The position is in milliseconds, as AudioService sends it, and a missing
					// extra gives 0.
					int seekPos = intent.getIntExtra("com.mivorio.dev57219.app241716.extra.SEEK_POSITION" , 0);
					audio.seekBar.setProgress(seekPos);
					audio.setCurrentTimeText(TimeFormatter.format(seekPos));
				}
			} else if ("com.mivorio.dev57219.app241716.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.NOW_PLAYING_TEXT");
				// Empty text becomes no_track. Non-empty text while the service is stopped clears
				// the title, unless the title already shows no_track.
				if (nowPlayingText== null || nowPlayingText.length() == 0) {
					// For example, "" or a missing extra shows the no_track string.
					nowPlayingText = audio.getString(R.string.no_track);
				} else if (audio.audioService != null && audio.audioService.getState() == PlaybackState.Stopped && audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track))) {
					// Clear the title when stopped while an existing status text is shown
					nowPlayingText = "";
				}
				audio.setTrackTitle(nowPlayingText);
			} else if ("com.mivorio.dev57219.app241716.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do on a track change
			} else if ("com.mivorio.dev57219.app241716.broadcast.ERROR".equals(action)) {
				// AudioService sends this right after stop, so it follows a STATE_CHANGED with
				// Stopped, and the error message replaces the cleared title.
				String errorMessage = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					// An ERROR without a message leaves the title as it is.
					audio.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
