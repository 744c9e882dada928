/*
 * Runs a state machine of Stopped, Preparing, Playing and Paused. open resets or builds the
 * AudioPlayer, sets the data source and prepares asynchronously; the player starts itself once
 * prepared, and onCompletion either opens the playlist's next track or stops. Every state change
 * goes through setState, which first pushes the state into the playlist and then broadcasts it.
 * Focus is requested before playback starts or resumes and dropped in stop, and a transient loss
 * pauses and sets autoPlay so the next gain resumes. The pause, resume and stop hooks run after
 * their state is set, and onPlaybackCompleted runs before the next track opens.
 */
package com.mivorio.dev57219.app241716;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the tracks of a playlist with MediaPlayer: bundled sounds from the playlist's asset folder,
 * files and URLs. A track that ends moves the playlist on by its play order and repeat mode. Each
 * change is broadcast for the screen (STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED,
 * TRACK_CHANGED, ERROR). Subclasses name the actions their onStartCommand answers and decide what
 * happens once a source is prepared.
 */
public abstract class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		AudioManager.OnAudioFocusChangeListener {

	private final static String BROADCAST = "com.mivorio.dev57219.app241716.broadcast.";
	private final static String EXTRA = "com.mivorio.dev57219.app241716.extra.";
	private final static int NOTIFICATION_ID = 1;

	PlaybackState state = PlaybackState.Stopped;
	AudioPlayer player;
	AudioFocusState focus = AudioFocusState.NoFocus;
	AudioFocusManager focusManager;
	private Playlist playlist;
	private AudioItem currentItem;
	/**
	 * The file name, path or URL the player was given; null while stopped.
	 */
	private String source;
	private String notificationText = "";
	/**
	 * Class name of the screen the notification opens.
	 */
	private String ownerTag;
	/**
	 * Set when a passing loss of the audio focus paused the player, so that regaining the focus
	 * resumes it. Any action of the user clears it.
	 */
	private boolean autoPlay;

	protected abstract void onSourceChanged(String id);

	protected abstract void onSourceProgress(String id, long position);

	abstract int getPlaybackMode();

	abstract int getRecoveryMode();

	public abstract String getPlayAction();

	public abstract String getPauseAction();

	public abstract String getStopAction();

	public abstract String getSkipAction();

	public abstract String getRewindAction();

	protected abstract void onPlaybackPaused();

	protected abstract void onPlaybackResumed();

	protected abstract void onPlaybackStopped();

	protected abstract void onPlaybackCompleted();

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is its own focus listener, and stop relies on focusManager, so it must exist
		// before onDestroy calls stop.
		focusManager = new AudioFocusManager(this, this);
	}

	@Override
	public void onDestroy() {
		// stop releases the player and drops the focus and the foreground notification before the
		// service goes away.
		stop();
		super.onDestroy();
	}

	/**
	 * Plays the playlist's track at extra.TRACK_INDEX (the current track when the extra is absent,
	 * the next one when none is selected). The track already loaded resumes if paused and goes on
	 * if playing.
	 */
	void play(Intent intent) {
		if (playlist == null) {
			return;
		}
		// For example, with no TRACK_INDEX extra and no current track the index is -1, so the
		// playlist is moved on manually; if that move fails, -1 is passed on to getItem unchanged.
		int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", playlist.getCurrentIndex());
		if (index == -1 && playlist.moveToNext(ManualAdvance.MANUAL)) {
			index = playlist.getCurrentIndex();
		}
		AudioItem item = playlist.getItem(index);
		if (item != null) {
			autoPlay = false;
			// A new open happens when nothing is loaded or a different item is picked; the same
			// item while Playing or Preparing is left alone.
			if (state == PlaybackState.Stopped || !AudioItem.areSame(item, currentItem)) {
				playlist.setCurrentIndex(index);
				if (playlist.getPlayOrder() == PlayOrder.SHUFFLE) {
					// a new shuffled order from the picked track, so every other track plays once
					playlist.shuffle();
				}
				open(item, item.getFileName());
			} else if (state == PlaybackState.Paused) {
				resume();
			}
		}
	}

	/**
	 * Plays the URL in the intent's data, outside the playlist.
	 */
	void playUrl(Intent intent) {
		String url = intent.getDataString();
		if (url != null) {
			autoPlay = false;
			open(null, url);
		}
	}

	void pause() {
		autoPlay = false;
		// In Preparing, Paused or Stopped, the only effect is that autoPlay is cleared.
		if (state == PlaybackState.Playing) {
			player.pause();
			// Read after pausing, so the reported position is where playback stopped.
			positionChanged(player.getCurrentPosition());
			setState(PlaybackState.Paused);
			updateNotificationText(getTitle() + " (paused)");
			showNotification();
			onPlaybackPaused();
		}
	}

	private void resume() {
		autoPlay = false;
		// Focus is asked for again, since a loss may be what paused the player.
		requestAudioFocus();
		player.start();
		setState(PlaybackState.Playing);
		updateNotificationText(getTitle() + " (playing)");
		showNotification();
		onPlaybackResumed();
	}

	void stop() {
		autoPlay = false;
		if (player != null) {
			// release frees the native player, and a later open builds a new one.
			player.release();
			player = null;
		}
		currentItem = null;
		source = null;
		// Focus is dropped even if it was never held.
		focusManager.abandonFocus();
		focus = AudioFocusState.NoFocus;
		// Passing true also removes the ongoing notification.
		stopForeground(true);
		setState(PlaybackState.Stopped);
		onPlaybackStopped();
	}

	void skip() {
		if (playlist != null && playlist.moveToNext(ManualAdvance.MANUAL)) {
			autoPlay = false;
			// getCurrentItem is read after moveToNext, so it returns the new track.
			open(playlist.getCurrentItem(), playlist.getCurrentItem().getFileName());
		}
	}

	void rewind() {
		if (playlist != null && playlist.moveToPrevious()) {
			autoPlay = false;
			open(playlist.getCurrentItem(), playlist.getCurrentItem().getFileName());
		}
	}

	/**
	 * Loads a source into the player and prepares it; the player starts once it is prepared.
	 * item is null for a URL outside the playlist.
	 */
	private void open(AudioItem item, String path) {
		// Both are set first, because getTitle in the broadcasts below and in onError reads them.
		currentItem = item;
		source = path;
		if (player == null) {
			player = new AudioPlayer(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		} else {
			// MediaPlayer accepts setDataSource only in its idle state, so a reused player is
			// reset before it gets the new source.
			player.reset();
		}
		// Both broadcasts go out before preparing, so the screen shows the new title as the state
		// moves to Preparing.
		onSourceChanged(path);
		sendBroadcast(broadcast("TRACK_CHANGED"));
		sendBroadcast(broadcast("NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT", getTitle()));
		try {
			if (item != null && item.isAsset()) {
				String folder = playlist.getFolder();
				if (folder != null && folder.length() > 0) {
					// For example, folder "sounds" and file "rain.ogg" open the asset
					// "sounds/rain.ogg"; a null or empty folder uses the file name alone.
					path = folder + "/" + path;
				}
				AssetFileDescriptor fd = getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else {
				player.setDataSource(path);
			}
			// Focus is asked for before the asynchronous prepare, and AudioPlayer starts the track
			// once prepared whether or not focus was granted.
			requestAudioFocus();
			setState(PlaybackState.Preparing);
			player.prepareAsync();
		} catch (IOException e) {
			// An unreadable source is handled like a player error: stop, then an ERROR broadcast.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The hook runs before the playlist moves on.
		onPlaybackCompleted();
		// A null currentItem means a URL opened by playUrl, which has no next track, so playback
		// stops.
		if (currentItem != null && playlist != null && playlist.moveToNext(ManualAdvance.AUTOMATIC)) {
			open(playlist.getCurrentItem(), playlist.getCurrentItem().getFileName());
		} else {
			stop();
		}
	}

	/**
	 * Stops, then tells the screen which source failed.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// The message is built before stop, because stop clears currentItem and source and would
		// leave getTitle empty.
		String message = getString(R.string.unable_to_play, getTitle());
		stop();
		sendBroadcast(broadcast("ERROR").putExtra(EXTRA + "ERROR_MESSAGE", message));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onAudioFocusChange(int change) {
		// AudioManager's focus gains are positive and its losses negative.
		if (change > 0) {
			focus = AudioFocusState.Focused;
			if (autoPlay && state == PlaybackState.Paused) {
				resume();
			}
		} else {
			focus = AudioFocusState.NoFocus;
			if (state == PlaybackState.Playing) {
				pause();
				// pause clears autoPlay, so it is set afterwards: a permanent loss leaves it
				// false, while a transient loss, with or without ducking, sets it so the next gain
				// resumes.
				autoPlay = change != AudioManager.AUDIOFOCUS_LOSS;
			}
		}
	}

	void requestAudioFocus() {
		// The request is skipped while focus is held, and a refused request leaves focus at
		// NoFocus.
		if (focus != AudioFocusState.Focused && focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
			focus = AudioFocusState.Focused;
		}
	}

	void setState(PlaybackState state) {
		this.state = state;
		// The playlist gets the state before the broadcast, so the screen's STATE_CHANGED handler
		// redraws rows that already carry it.
		syncPlaylist();
		sendBroadcast(broadcast("STATE_CHANGED").putExtra(EXTRA + "STATE", state.name()));
	}

	private Intent broadcast(String action) {
		Intent intent = new Intent(BROADCAST + action);
		// Every broadcast gets CATEGORY_DEFAULT, as the cache services' answers do.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private void positionChanged(int ms) {
		onSourceProgress(source, ms);
		sendBroadcast(broadcast("POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", ms));
	}

	/**
	 * The text showNotification shows next.
	 */
	void updateNotificationText(String text) {
		notificationText = text;
	}

	/**
	 * Keeps the service in the foreground with a notification that opens the owner's screen.
	 */
	void showNotification() {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(notificationText)
				.setOngoing(true);
		if (ownerTag != null) {
			Intent intent = new Intent().setClassName(this, ownerTag);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
		}
		// The fixed id makes each call replace the notification rather than add another.
		startForeground(NOTIFICATION_ID, builder.build());
	}

	/**
	 * The loaded track's title, else its file name or URL; "" while stopped.
	 */
	String getTitle() {
		if (currentItem != null && currentItem.getTitle() != null && currentItem.getTitle().length() > 0) {
			return currentItem.getTitle();
		}
		// For example, an item titled "" that plays "rain.ogg" shows "rain.ogg".
		return source != null ? source : "";
	}

	public String getNowPlayingText() {
		return getTitle();
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/**
	 * A playlist that names its owner's screen makes that screen the notification's target.
	 */
	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		if (playlist != null && playlist.owner != null) {
			// A playlist without an owner keeps the earlier tag.
			ownerTag = playlist.owner;
		}
	}

	/**
	 * Gives the playlist the player's state, so its rows show what plays.
	 */
	public void syncPlaylist() {
		if (playlist != null) {
			playlist.setPlaybackState(state);
		}
	}

	/**
	 * Called once a playlist is handed over on binding: the same as syncPlaylist.
	 */
	public void reloadPlaylist() {
		syncPlaylist();
	}

	public void setOwnerTag(String ownerTag) {
		this.ownerTag = ownerTag;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public RepeatMode getRepeatMode() {
		return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
	}

	public PlayOrder getPlayOrder() {
		return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
	}

	public boolean hasCurrentTrack() {
		// Preparing counts as having a track.
		return state != PlaybackState.Stopped;
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * In ms; -1 until a source is prepared.
	 */
	public int getDuration() {
		// prepared is false after reset, so during a track change these report -1 rather than the
		// old track's values.
		return player != null && player.prepared ? player.getDuration() : -1;
	}

	/**
	 * In ms; -1 until a source is prepared.
	 */
	public int getPosition() {
		return player != null && player.prepared ? player.getCurrentPosition() : -1;
	}

	public void setPosition(int ms) {
		seekTo(ms);
	}

	/**
	 * Only a prepared source of known length seeks.
	 */
	public void seekTo(int ms) {
		if (player != null && player.isCommandSupported(PlayerCommand.SEEK_TO)) {
			// positionChanged reports the requested target, not the position the player actually
			// reaches.
			player.seekTo(ms);
			positionChanged(ms);
		}
	}

	public boolean isPlaying() {
		return state == PlaybackState.Playing;
	}

	public boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	public boolean isBuffering() {
		return state == PlaybackState.Preparing;
	}

	public PlaybackState getState() {
		return state;
	}
}
