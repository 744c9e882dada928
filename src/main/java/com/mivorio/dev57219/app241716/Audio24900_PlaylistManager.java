/*
 * Runs playlist load, expand and save jobs on an IntentService worker thread and reports each
 * outcome as a broadcast. LOAD reads a PlaylistFile and checks its age. EXPAND feeds a template
 * Playlist and four string-array resources to a PlaylistExpander, and can then chain into a save.
 * SAVE writes through a new PlaylistFile. Each job records its progress with setStatus, which
 * keeps it in a field for the broadcasts and commits it to SharedPreferences so the static is...()
 * helpers can query it from any ContextWrapper. A CANCEL intent is acted on in onStartCommand on
 * the main thread, flagging the manager and its current worker objects, which the worker-thread
 * handlers check once their job returns.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * As an IntentService, onHandleIntent takes queued intents one at a time on a single worker
 * thread, while onStartCommand and onDestroy run on the main thread, so the volatile fields carry
 * state between the two.
 */
public class Audio24900_PlaylistManager extends IntentService {
	// Service action requests.
	private static final String ACTION_LOAD = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.action.CANCEL";
	// Broadcast result actions.
	private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager.broadcast.ERROR";
	// Intent extras.
	private static final String EXTRA_STATUS = "com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST = "com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST";
	private static final String EXTRA_FILENAME = "com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev57219.app241716.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev57219.app241716.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * The four *_RES_ID extras name string-array resources holding parallel track data;
	 * getStringArray throws Resources.NotFoundException for an id that is not a string array,
	 * including the default 0.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev57219.app241716.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev57219.app241716.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev57219.app241716.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev57219.app241716.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	// The SharedPreferences file holding the playlist manager's status.
	private static final String SHARED_PREFS_NAME = "com.mivorio.dev57219.app241716.Audio24900.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";
	// This manager's current status.
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	// The volatile worker objects.
	private volatile PlaylistFile playlistFile;
	/**
	 * playlistFile and expander are assigned on the worker thread and read on the main thread by
	 * onStartCommand and onDestroy; each holds only the most recent job's worker.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and not cleared in this class, so later LOAD and EXPAND intents
	 * handled by the same service instance also end as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio24900_PlaylistManager() {
		super("Audio24900_PlaylistManager"); // use the class name for the thread name.
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs before the intent is queued, so a CANCEL can reach a job that onHandleIntent is still
	 * running instead of waiting behind it in the queue.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				// Cancel any current job.
				this.cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = JobState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Leaves a save in progress unmarked so the write is not flagged cancelled, while a
		// pending or running load is; the expander below is cancelled whatever the status.
		if (status != PlaylistStatus.SAVING) { // ignore while saving
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = JobState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day: 1000 × 60 × 60 × 24 = 86,400,000 ms.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a CANCEL during load() reports
					// CANCELLED_LOADING even if a playlist came back.
					if (this.cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Broadcast an intent with the Playlist object as an extra, if it loaded.
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra(EXTRA_PLAYLIST, playlist);
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					} else {
						// Broadcast an intent saying the playlist wasn't loaded, and give the status.
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// status is whatever loadPlaylist left, such as STALE, NOT_FOUND or
						// ERROR_LOADING, so receivers can tell why no playlist was sent.
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					}
				}

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist template = intent.getParcelableExtra(EXTRA_PLAYLIST);
				if (template == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					String playlistId = template.getId();
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes the empty-string test, so with SAVE_AFTER_EXPANDING
					// set savePlaylist is still called and reports ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					Playlist playlist = null;
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.getId());
						return;
					} else if (template != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Stored in the field before building so a CANCEL on the main thread
							// can call expander.cancel() while build() runs on this thread.
							expander = new PlaylistExpander(template.getId(), template.getTitle());
							if (expander != null) {
								String[] filesArray = resources.getStringArray(filesResId);
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descriptionsArray = resources.getStringArray(descriptionsResId);
								String[] trackTypesArray = resources.getStringArray(trackTypesResId);
								playlist = expander.setCurrentIndex(template.getCurrentIndex())
										.setPlayOrder(template.getPlayOrder())
										.setRepeatMode(template.getRepeatMode())
										.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
										.build();
							}
						}
					}
					// Checked before the built result, so a cancel during build() reports
					// CANCELLED_EXPANDING even when a playlist was produced.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Broadcast an intent with the expanded Playlist object as an extra, if it loaded.
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra(EXTRA_PLAYLIST, playlist);
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcast);
						}
						// Runs after the EXPANDED broadcast and moves status on through SAVING to
						// SAVED or ERROR_SAVING, with its own broadcast.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Nothing extra needed here, cancellation was handled by the onStartCommand() method.
			}
		}
	}

	/**
	 * Stores a new PlaylistFile in the field so CANCEL can reach it, then reads the file. It
	 * returns the playlist only when the file is neither cancelled nor failed and is young enough.
	 * A cancelled file leaves status at LOADING for the caller to replace.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long age = now - playlistFile.timestamp;
					// With the default maxAge of 86,400,000 and a timestamp 90,000,000 ms before
					// now, age exceeds maxAge, so the result is STALE with no playlist. A
					// timestamp later than now gives a negative age and is also STALE. A maxAge of
					// 0 or less skips the test.
					if (maxAge > 0L && (age < 0L || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (playlistFile.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// Broadcast an intent with the saved filename as an extra.
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Updates the field first because the broadcasts read status.name(). commit() then blocks
	 * until the value is stored, so readStatus elsewhere sees it once this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sp = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor spe = sp.edit();
			if (spe != null) {
				spe.putString(STATUS_KEY, status.name());
				spe.commit();
			}
		}
	}

	/**
	 * Callers must set the status beforehand because the STATUS extra is read from the field here;
	 * a null filename or id is left out of the intent.
	 */
	private void broadcastError(String filename, String playlistId) {
		// Broadcast an error intent with the status and, if given, the filename and the playlist id.
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * These static checks read the persisted status, not an instance field, so any component can
	 * call them; the value stays as last written until the next setStatus.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns UNKNOWN when nothing is stored; PlaylistStatus.valueOf throws
	 * IllegalArgumentException if the stored string is not a constant name.
	 */
	private static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		if (sp != null && sp.contains(STATUS_KEY)) {
			playlistStatus = PlaylistStatus.valueOf(sp.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}
}
