/*
 * Runs playlist jobs one at a time on a background worker thread: it loads a saved playlist file
 * and rejects it if too old, builds a fuller playlist from four string-array resources, and writes
 * a playlist to a file. Each stage records a status in an in-memory field and in private shared
 * preferences, and sends a broadcast intent with the result or the status. A CANCEL intent is
 * handled in onStartCommand on the main thread. It sets volatile flags and job states, which the
 * worker checks after loading or expanding. The static helpers read the stored status, so other
 * components can see progress without binding to this service.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

// The main functions of this "playlist manager" are to:
//   1. Load a saved playlist
//   2. Expand a playlist from resource arrays (optionally saving it afterwards)
//   3. Save a playlist for future use
//
public class Audio25110_PlaylistManager extends IntentService {

    /**
     * Set only by a CANCEL intent and never cleared, so it stays set until the system destroys
     * this instance.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the value stored in preferences and is read by onDestroy and by the broadcasts that
     * report a status.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds the most recent load or save job, so a CANCEL intent on the main thread can reach the
     * job that the worker thread is running.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander playlistExpander;

    /**
     * The name given to the superclass is used for its worker thread.
     */
    public Audio25110_PlaylistManager() {
        super("Audio25110_PlaylistManager");
    }

    /**
     * Returns the loaded playlist only when the file read succeeds and, if a maximum age is given,
     * its timestamp is within that age. Otherwise it returns null and leaves a status that tells
     * why.
     */
    private Playlist loadPlaylist(String filename, long maxWindowMilliSecs) {
        Playlist playlist = null;

        playlistFile = new PlaylistFile(); // Record loading status (e.g. useful if load is cancelled)
        if (playlistFile != null) {
            try {
                // The time is taken before the load, so time spent reading the file does not count
                // towards the playlist's age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // If the file job was cancelled, the status is left as the caller set it; if it
                // failed, the status is ERROR_LOADING. Either way null is returned.
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) { // Neither cancelled nor failed
                    long windowMilliSecs = now - playlistFile.timestamp; // May be negative if time is changed
                    // A maxWindowMilliSecs of zero or less turns off the age check. With the 24h
                    // default of 86,400,000 ms, a file saved 25h ago gives a window of 90,000,000
                    // ms, so it is marked STALE and null is returned.
                    if (maxWindowMilliSecs > 0 && (windowMilliSecs < 0 || windowMilliSecs > maxWindowMilliSecs)) {
                        // Discard stale playlists (irrespective of whether they may be useful)
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // A null result here still sets FRESH, so the caller then reports
                        // PLAYLIST_NOT_LOADED with status FRESH.
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch(FileNotFoundException e) {
                // OK - may not have downloaded this playlist
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch(IOException e) {
                // Oops - problem reading file, possibly corrupted
                e.printStackTrace();
                // The stack trace only goes to the log, and the caller reports the failure through
                // the stored status.
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Writes the playlist and broadcasts PLAYLIST_SAVED on success. A null playlist, a null or
     * empty filename, or an IOException from save falls through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is set before the job is created, so onDestroy leaves this save running.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    // Broadcast playlist to all interested parties
                    Intent broadcastIntent = new Intent();
                    // Only the filename goes in this broadcast, not the playlist, so receivers
                    // must load the file themselves.
                    broadcastIntent.setAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);

                    // Successfully complete, so return
                    return;
                } catch(IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        // The status is set before sendErrorBroadcast, because that method copies the current
        // status into the intent.
        setStatus(PlaylistStatus.ERROR_SAVING);

        // Broadcast error
        sendErrorBroadcast(filename, null);
    }

    /**
     * commit writes synchronously, so when this returns the new value can be read through
     * getStatus by any component using the same preferences file.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Sends the ERROR action for failures and cancellations alike. Receivers tell them apart by
     * the STATUS extra, so callers must set the status first. Filename and playlist id are added
     * only when they are not null.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * These checks read the stored value, not a live field, so a status left over from an earlier
     * run still counts until it is overwritten.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when the key has never been written.
     */
    private static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus statusRetrieved = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager", MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            // The stored string must be the name of a PlaylistStatus constant, because valueOf
            // accepts only exact constant names.
            statusRetrieved = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return statusRetrieved;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Just make a "best effort" to cancel processing
        //  Note: Loading/saving of the playlist file is not cancelled while status = SAVING.
        if (status != PlaylistStatus.SAVING) {
            // Only a job that has not finished is marked cancelled, so a completed load or save
            // keeps its final state.
            if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = JobState.CANCELLED;
            }
        }
        // The expander is cancelled whatever the status, including during a save that follows an
        // expansion.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the filename is checked, so isLoadingOrExpanding is
                // true while the file is being read.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME");
                // The default maximum age is 24h. A value of zero or less in the extra turns off
                // the age check.
                long maxWindowMilliSecs = intent.getLongExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000L); // Default to 24hrs
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxWindowMilliSecs);
                    // The check runs after the load has finished, so even a playlist that loaded
                    // fully is discarded if a cancel arrived in the meantime.
                    if (cancelled ||
                            (playlistFile != null && playlistFile.isCancelled()) || // Cancelled while loading file
                            (playlistExpander != null && playlistExpander.isCancelled())) // Cancelled while expanding playlist
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        // Broadcast cancellation
                        sendErrorBroadcast(filename, null);

                        // Nothing more to do if cancelled
                        return;
                    }

                    // When playlist loaded, broadcast it to all interested parties
                    if (playlist != null) {
                        // The playlist travels as a Parcelable extra, so receivers get their own
                        // copy, not this object.
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", playlist);
                            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status tells receivers why nothing was loaded, for example
                        // NOT_FOUND, STALE or ERROR_LOADING.
                        broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty filename is reported as a load error with no file read.
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    // Broadcast error (playlist could not be loaded)
                    sendErrorBroadcast(filename, null);
                }
            } else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.EXPAND".equals(action)) {
                // The incoming playlist supplies the header fields and any existing tracks. The
                // resource arrays supply the tracks to add.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST");
                if (playlist != null) {
                    String playlistId = playlist.getId();
                    // Each resource id defaults to 0 when its extra is missing.
                    int filesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME");
                    // A missing filename gives null, and !"".equals(null) is true. Saving can then
                    // be requested with no filename, in which case savePlaylist reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    Playlist expandedPlaylist = null;
                    // A cancel that arrives before the expansion starts skips the resource reads
                    // completely.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // Broadcast cancellation
                        sendErrorBroadcast(null, playlist.getId());
                        return;
                    } else if (playlist != null) {
                        // Expand the playlist
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander is stored in the field before the long build
                            // begins, so onStartCommand and onDestroy can cancel it while it runs.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[]titles = resources.getStringArray(titlesResId);
                                String[]descriptions = resources.getStringArray(descriptionsResId);
                                String[]trackTypes = resources.getStringArray(trackTypesResId);
                                // The copied fields come first, then addTracks appends the
                                // resource tracks after the playlist's existing ones. The four
                                // arrays are passed as parallel lists.
                                expandedPlaylist = playlistExpander.setDescription(playlist.getDescription())
                                        .setImageUrl(playlist.getImageUrl())
                                        .setType(playlist.getType())
                                        .setOwner(playlist.owner)
                                        .setTracks(playlist.getTracks())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancel during build can still leave a playlist object, so the expander's
                    // state is checked before expandedPlaylist is used.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // Broadcast cancellation (partially expanded playlist should not be used)
                        sendErrorBroadcast(null, playlistId);

                        // Nothing more to do if cancelled
                        return;
                    }

                    // When playlist expanded, broadcast it to all interested parties
                    if (expandedPlaylist != null) {
                        // EXPANDED is stored and broadcast before any save, so receivers get the
                        // expanded playlist even if the save that follows fails.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", expandedPlaylist);
                            broadcastIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs on this same worker thread, so the next queued intent
                        // waits until it finishes.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        // Broadcast error (playlist could not be expanded)
                        sendErrorBroadcast(null, playlistId);
                    }
                } else {
                    // A missing or unreadable PLAYLIST extra leaves no id to report, so both
                    // extras of the error broadcast are left out.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    // Broadcast error (playlist could not be expanded)
                    sendErrorBroadcast(null, null);
                }
            } else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is set here and again in savePlaylist. Storing it first means a missing
                // playlist or filename still moves from SAVING to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST");
                String filename = intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME");

                // Save the playlist
                savePlaylist(playlist, filename);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (playlistFile != null) {
                // The state is set directly rather than through a cancel method, so the load or
                // save job sees it only when it next checks its state.
                playlistFile.state = JobState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // Asks the service to stop. onDestroy then repeats the cancellation for any job still
            // pending or running.
            stopSelf();
        }
        // The CANCEL intent is still passed on and queued, but onHandleIntent does nothing for
        // that action.
        return super.onStartCommand(intent, flags, startId);
    }

}
