/*
 * A sound-player service built on AudioService that maps soundboard intent actions to the base
 * class's play, pause, skip, stop, rewind and URL handlers. When play arrives while a sound is
 * already playing, the sound restarts from its beginning. Its progress, source-change and
 * playback-state hooks do nothing, and audio focus is requested as transient with ducking. A
 * prepared player switches the state to playing and shows a notification marked as playing.
 */
package com.mivorio.dev57219.app241716;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	protected final void onSourceChanged(final String id) {
	}
	
	@Override
	protected final void onSourceProgress(final String id, final long position) {
	}
	
	@Override
	final int getPlaybackMode() {
		return 1;
	}
	
	@Override
	final int getRecoveryMode() {
		return 2;
	}
	
	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev57219.app241716.soundboard.action.PLAY";
	}
	
	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev57219.app241716.soundboard.action.PAUSE";
	}
	
	@Override
	public final String getStopAction() {
		return "com.mivorio.dev57219.app241716.soundboard.action.STOP";
	}
	
	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev57219.app241716.soundboard.action.SKIP";
	}
	
	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev57219.app241716.soundboard.action.REWIND";
	}
	
	@Override
	protected final void onPlaybackPaused() {
	}
	
	@Override
	protected final void onPlaybackResumed() {
	}
	
	@Override
	protected final void onPlaybackStopped() {
	}
	
	@Override
	protected final void onPlaybackCompleted() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		final String action = intent.getAction();

		// Any action not matched below is ignored.
		if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.PLAY")) {
			play(intent);
		} else if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.PAUSE")) {
			pause();
		} else if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.SKIP")) {
			skip();
		} else if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.STOP")) {
			stop();
		} else if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.REWIND")) {
			rewind();
		} else if (action.equals("com.mivorio.dev57219.app241716.soundboard.action.URL")) {
			playUrl(intent);
		}
		
		// The system does not recreate this service on its own if it is killed; only a new intent
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	final void play(final Intent intent) {

		/*
		 * Seek to beginning if a sound is already playing.
		 */
		if (state == PlaybackState.Playing) {
			// Rewinds the current player to 0 before the base play runs, so a repeated tap replays
			// the sound from its start.
			if (player != null && player.isCommandSupported(PlayerCommand.SEEK_TO)) {
				player.seekTo(0);
			}
		}
		
		super.play(intent);
	}
	
	@Override
	final void requestAudioFocus() {
		// Skips the request when focus is already held; a refused request leaves focus unchanged,
		// so the next call tries again.
		if (focus != AudioFocusState.Focused) {
			if (focusManager != null && focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
				focus = AudioFocusState.Focused;
			}
		}
	}
	
	@Override
	public void onPrepared(final MediaPlayer player) {
		setState(PlaybackState.Playing);
		updateNotificationText(getTitle() + " (playing)");
		showNotification();
	}
	
}
