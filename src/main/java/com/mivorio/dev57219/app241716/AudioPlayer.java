/*
 * The player registers itself as its own prepared listener. When prepared, it marks the source,
 * starts it, and only then hands on to the outer listener; reset clears the mark.
 */
package com.mivorio.dev57219.app241716;

import android.media.MediaPlayer;

/**
 * The MediaPlayer AudioService plays with: it starts as soon as its source is prepared, then
 * tells the listener it was given, and knows which commands the prepared source allows.
 */
final class AudioPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

	private final MediaPlayer.OnPreparedListener listener;
	boolean prepared;

	AudioPlayer(MediaPlayer.OnPreparedListener listener) {
		this.listener = listener;
		setOnPreparedListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Set before start and before the outer listener runs, so AudioService's getDuration and
		// getPosition already see a prepared source.
		prepared = true;
		start();
		listener.onPrepared(mediaPlayer);
	}

	@Override
	public void reset() {
		prepared = false;
		super.reset();
	}

	/**
	 * Seeking needs a prepared source of known length; live streams have none.
	 */
	boolean isCommandSupported(PlayerCommand command) {
		// For example, a stream whose duration reads -1 or 0 refuses SEEK_TO, and every other
		// command is always refused.
		return command == PlayerCommand.SEEK_TO && prepared && getDuration() > 0;
	}
}
