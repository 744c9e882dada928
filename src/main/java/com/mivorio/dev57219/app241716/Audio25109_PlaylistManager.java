/*
 * Performs playlist work off the main thread: LOAD reads a stored playlist and judges its age,
 * EXPAND turns a template plus four string-array resources into a full playlist and can then save
 * it, and SAVE writes a given playlist to a file. IntentService feeds intents to onHandleIntent
 * one by one on its worker thread, and each result is announced as a broadcast. All status changes
 * go through setStatus, which holds the value in a field and in private SharedPreferences so the
 * static helpers can check it from any context. CANCEL is handled in onStartCommand on the main
 * thread, reaching the running job through the volatile fields. Action, broadcast and preference
 * names carry the Audio25109 prefix, but the extra keys do not.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("unused")
public class Audio25109_PlaylistManager extends IntentService {

    /**
     * Only CANCEL sets this and nothing resets it, so from then on each LOAD on this instance ends
     * as CANCELLED_LOADING and each EXPAND as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * Most recent file job from loadPlaylist or savePlaylist, held so the main thread can flag it
     * cancelled.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * Stays set once an expansion finishes, so a later LOAD on the same instance also counts a
     * cancelled expander as a cancel.
     */
    private volatile PlaylistExpander expander;
    /**
     * broadcastError and the PLAYLIST_NOT_LOADED broadcast send this value, so it has to be set
     * before they go out.
     */
    private volatile PlaylistStatus status;

    @SuppressWarnings("WeakerAccess")
    public Audio25109_PlaylistManager() {
        super("Audio25109_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Gives back the playlist only if the load did not fail, was not cancelled, and the file is
     * recent enough; in every other case it returns null and the status holds the reason. A maxAge
     * of zero or below disables the age test.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        playlistFile = new PlaylistFile();

        if (playlistFile != null) {
            try {
                // Read before the load starts, so time spent loading is not added to the age.
                long currentTime = System.currentTimeMillis();

                playlistFile.load(this, filename);

                if (   ( ! playlistFile.isCancelled())
                    && ( ! playlistFile.isFailed()) ) {
                    // Example: maxAge 86,400,000 ms and a file stamped two hours ago give age
                    // 7,200,000, so the result is FRESH; a stamp ahead of the clock makes age
                    // negative and the result STALE.
                    long age = currentTime - playlistFile.timestamp;
                    if (   (maxAge <= 0)
                        || ((age >= 0) && (age <= maxAge)) ) {
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioex) {
                ioex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException leads to ERROR_SAVING and the
     * ERROR broadcast rather than PLAYLIST_SAVED.
     */
    private void savePlaylist (Playlist playlist, String filename) {
        if (   (playlist != null)
            && (filename != null)
            && ( ! "".equals(filename)) ) {
            setStatus(PlaylistStatus.SAVING);

            // Held in the field so a cancel can find it; onDestroy does not touch it while the
            // status is SAVING.
            playlistFile = new PlaylistFile(playlist);

            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    Intent saveIntent = new Intent();
                    saveIntent.setAction("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    saveIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);

                    sendBroadcast (saveIntent);
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit is synchronous, so the status is written before any broadcast sent afterwards, and
     * readStatus from another component sees the new value.
     */
    private void setStatus (PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEd = prefs.edit();
            if (prefsEd != null) {
                prefsEd.putString("STATUS", status.name());
                prefsEd.commit();
            }
        }
    }

    /**
     * A null filename or id is simply not added as an extra; callers pass null for whichever they
     * do not have.
     */
    private void broadcastError (String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast (errorIntent);
    }


    /**
     * These go to the stored status rather than the field, so any ContextWrapper can call them
     * without holding the service.
     */
    static boolean isExpanding (ContextWrapper context){
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING counts both here and in isSaving, so while expanding both report true.
     */
    static boolean isLoading (ContextWrapper context){
        PlaylistStatus status = readStatus (context);
        return ( (status == PlaylistStatus.LOADING)
            ||   (status == PlaylistStatus.EXPANDING) );
    }

    static boolean isSaving (ContextWrapper context){
        PlaylistStatus status = readStatus (context);
        return ( (status == PlaylistStatus.SAVING)
            ||   (status == PlaylistStatus.EXPANDING) );
    }

    /**
     * UNKNOWN if no status has been stored; otherwise valueOf maps the stored name, written by
     * setStatus, back to the enum.
     */
    private static PlaylistStatus readStatus (ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager", MODE_PRIVATE);
        if (   (prefs != null)
            && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString ("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save underway is not interrupted here: the file job is flagged cancelled only if the
        // status is not SAVING and the job is pending or running.
        if (   (status != PlaylistStatus.SAVING)
            && (playlistFile != null)
            && (   playlistFile.isPending()
                || playlistFile.isRunning()) ) {
            playlistFile.state = JobState.CANCELLED;
        }
        if (   (expander != null)
            && (   expander.isPending()
                || expander.isRunning()) ) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every branch first stores a status and then sends its result as a broadcast; any other
     * action is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME");
                // The default is one day.
                long maxAge = intent.getLongExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

                // A null or empty filename means no load is tried and ERROR_LOADING is reported.
                if (   (filename != null)
                    && ( ! "".equals(filename)) ) {
                    Playlist playlist = loadPlaylist (filename, maxAge);

                    // Tested once the load has returned, so a cancel that came in during it gives
                    // CANCELLED_LOADING even if a playlist was read.
                    if (   cancelled
                        || (   (playlistFile != null)
                            && (playlistFile.isCancelled()) )
                        || (   (expander != null)
                            && expander.isCancelled()) ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent loadIntent = new Intent();
                            loadIntent.setAction("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            loadIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", playlist);
                            loadIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast (loadIntent);
                        }
                    } else {
                        // Used when loadPlaylist returned null and nothing was cancelled; the
                        // STATUS extra holds the reason it stored, for instance NOT_FOUND, STALE
                        // or ERROR_LOADING.
                        Intent errorIntent = new Intent();
                        errorIntent.setAction("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        errorIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS", status.name());
                        errorIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast (errorIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Id, title, description, play order and repeat mode come from this template; the
                // tracks come from the resource arrays.
                Playlist template = intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST");

                if (template != null) {
                    String playlistId = template.getId();

                    // Every id has to name a string-array resource; a missing extra yields 0,
                    // which getStringArray cannot resolve.
                    int filesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME");
                    // A null filename gets through this test; savePlaylist then turns it down with
                    // ERROR_SAVING once EXPANDED has already been broadcast.
                    boolean save = (   ( ! "".equals(filename))
                                    && intent.getBooleanExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    Playlist playlist = null;
                    // A cancel received before this point ends the request before any resource is
                    // read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, template.getId());
                        return;
                    } else if (template != null) {
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(template.getId(), template.getTitle());
                            if (expander != null) {
                                // The four arrays go to addTracks in this order: files, titles,
                                // descriptions, types.
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] types = res.getStringArray(trackTypesResId);

                                playlist = expander.setDescription(template.getDescription())
                                        .setPlayOrder(template.getPlayOrder())
                                        .setRepeatMode(template.getRepeatMode())
                                        .addTracks(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }

                    // Tested after build, so a cancel during expansion takes precedence over a
                    // completed playlist.
                    if (   (expander != null)
                        && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // The playlist is broadcast as expanded before saving, so receivers have
                        // it even when the save then fails; savePlaylist afterwards moves the
                        // status to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent expandIntent = new Intent();
                            expandIntent.setAction("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            expandIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", playlist);
                            expandIntent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(expandIntent);
                        }
                        if (save) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // Without a template the error broadcast has neither filename nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.action.SAVE".equals(action)) {
                // If the extras lack a playlist or filename, savePlaylist sets ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist((Playlist) intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST"),
                             intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.action.CANCEL".equals(action)) {
                // cancel requests are handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread before the intent joins the queue, so this is the only way a
     * cancel gets to a job already running on the worker. CANCEL is still handed to super, and
     * onHandleIntent ignores it if it is ever delivered there.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev57219.app241716.Audio25109.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = JobState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf results in onDestroy, which cancels any job still pending or running.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
