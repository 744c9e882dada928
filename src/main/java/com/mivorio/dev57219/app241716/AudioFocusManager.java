/*
 * Wraps the AudioManager focus calls so that AudioService requests and gives up focus on the music
 * stream with one fixed listener.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks AudioManager for the music stream's audio focus on behalf of one listener.
 */
final class AudioFocusManager {

	private final AudioManager audioManager;
	private final AudioManager.OnAudioFocusChangeListener listener;

	AudioFocusManager(Context context, AudioManager.OnAudioFocusChangeListener listener) {
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	/**
	 * hint is the AudioManager.AUDIOFOCUS_GAIN* duration; true when the focus was granted.
	 */
	boolean requestFocus(int hint) {
		return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, hint)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	void abandonFocus() {
		// Passing the same listener as in the request is what lets AudioManager find and drop that
		// request.
		audioManager.abandonAudioFocus(listener);
	}
}
