/*
 * Shows one audio playlist as a list with player controls, and drives a player service, a cache
 * service and a playlist manager service from it. onStart binds the player and cache services,
 * starts a one-second cache-state loop and registers broadcast receivers for player, ringtone and
 * playlist events; onStop undoes each of these and may ask the manager to save the playlist. The
 * playlist is either built at once from resource arrays, or loaded and expanded by the manager
 * service, whose broadcasts deliver it later. Shuffle and repeat modes persist in a named
 * preferences file, while the list scroll position lives in the activity's own preferences and is
 * saved on every pause. The track info context entry stores the item, shows progress dialog 3 to
 * start a loader, and fills dialog 2 with the fetched fields.
 */
package com.mivorio.dev57219.app241716;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio25110 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * File name handed to the ShareActionProvider in onCreateOptionsMenu for its history of chosen
	 * share targets.
	 */
	private final static String SHARE_HISTORY_FILE_NAME = "share_history.xml";
	/**
	 * Named preferences file that holds only the shuffle and repeat modes; the list position uses
	 * getPreferences, a separate per-activity file.
	 */
	private final static String PLAYLIST_PREFS_FILE = "com.mivorio.dev57219.app241716.AudioActivity";
	/**
	 * Keys under which enum constant names are stored; getPlaylistMode and getRepeatMode read them
	 * back with valueOf, so a stored value must be an exact constant name.
	 */
	private final static String PLAYLIST_MODE = "PLAYLIST_MODE";
	private final static String REPEAT_MODE = "REPEAT_MODE";
	/**
	 * Handed to the player service, whose notification opens this screen by it.
	 */
	final static String ownerTag = Audio25110.class.getName();
	
	/**
	 * Playlist shown by the adapter and handed to the player service. It is null until onCreate
	 * builds it or a playlist manager broadcast supplies it, so every use checks for null.
	 */
	Playlist playlist;
	private PlaylistManagerReceiver playlistReceiver;
	/**
	 * List view state taken from the restored bundle and applied once in onResume, which then
	 * clears it.
	 */
	private Parcelable listState;
	CacheStore playlistLoadTask;
	/**
	 * Cache-state sync task now running, if any; syncCacheStates starts a new one only when this
	 * is null or finished, and onStop cancels it.
	 */
	private CacheStateSyncTask expandTask;
	/**
	 * True when the playlist comes through the playlist manager service; onStop then asks it to
	 * save, and the flag survives recreation through the saved bundle.
	 */
	private boolean playlistExpandable;
	private boolean returningFromConfigChange;
	/**
	 * refreshPending records a spinner request made before the refresh menu item existed;
	 * needRefreshAction decides whether onCreateOptionsMenu keeps the refresh item at all.
	 */
	private boolean refreshPending, needRefreshAction;
	/**
	 * Refresh item found in the last onCreateOptionsMenu; null when the menu is not built yet or
	 * the item was removed.
	 */
	private MenuItem refreshMenuItem;
	
	/**
	 * Item whose info is being fetched for dialog 3; saved as "GettingTrackInfo" so a recreated
	 * activity knows a lookup was under way.
	 */
	AudioItem trackInfoItem;
	/**
	 * Loader started by onPrepareDialog(3), one of three task types depending on the item;
	 * onDestroy cancels it.
	 */
	TrackInfoTask trackInfoLoaderTask;
	/**
	 * onPrepareDialog fills dialog 2 only while this is true; it is saved and restored with the
	 * bundle.
	 */
	boolean showingTrackInfo;
	/**
	 * Fields shown in dialog 2; a null or empty value hides the heading, line and text for that
	 * field.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist,
	   trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	/**
	 * Vertical scroll of dialog 2's ScrollView, saved only while the dialog shows and read back in
	 * onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * Content view of dialog 2, inflated once in onCreateDialog and searched again by
	 * onPrepareDialog and onSaveInstanceState.
	 */
	private View trackInfoView;

	/**
	 * Added to list positions to get playlist indices. It is private and never assigned here, so
	 * it stays 0 and list positions equal playlist indices.
	 */
	private int playlistOffset;
	/**
	 * -1 means not fetched yet; onCreate replaces it with ThemeHelper.getLabelRes once per instance.
	 */
	int appLabelRes;
	/**
	 * Re-read from PodcastPreferences on every onStart, since the setting can change while the
	 * screen is stopped.
	 */
	private PlayerSource playerSource;
	SeekBar seekBar;
	TextView currentTimeView, totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundView;
	private ImageButton playButton, pauseButton;
	/**
	 * Single toast reused by showToast, so a new message replaces the text of the one showing
	 * rather than queuing behind it.
	 */
	private Toast toast;
	/**
	 * Player service, available only while bound; every use checks it for null, and onDestroy
	 * drops it.
	 */
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	private SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * serviceBound is true while the player connection is live; bindRequested keeps onStart and
	 * playTrack from issuing a second bind while one is pending. onStop resets both after
	 * unbinding.
	 */
	boolean serviceBound;
	private boolean bindRequested;
	/**
	 * Feature switches set true in the constructor and never changed here; they gate the context
	 * menu entries, their handlers, and the share action in the options menu.
	 */
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;
	private boolean shareEnabled;
	private boolean shareMenuEnabled;
	/**
	 * Last text passed to setTrackTitle, kept so onSaveInstanceState can save it even when the
	 * title view was never found.
	 */
	String statusText;
	boolean cacheServiceBound;
	boolean currentTimeHidden;

	/**
	 * Handler created on the thread that constructs the activity, the UI thread, so posted
	 * runnables may touch views.
	 */
	private final Handler handler = new Handler();
	private ServiceConnection audioServiceConnection, cacheServiceConnection;
	/**
	 * Blinks the elapsed time while paused; started by showPausedState and stopped in onStop.
	 */
	ProgressIndicator progressIndicator;  
	/**
	 * Posted on the seek bar one second after updateSeekBar sees the player running.
	 */
	Runnable progressTicker;

	// Public constructor
	public Audio25110()	{
		// -1 marks the label resource as not fetched; onCreate replaces it. The connections and
		// runnables below each hold this activity and are created once per instance.
		appLabelRes = -1;
		playerSource = PlayerSource.STREAM;
		toast = null;  
		serviceBound = false;
		bindRequested = false;
		ringtoneEnabled = true;
		notificationEnabled = true;
		alarmEnabled = true;
		shareEnabled = true;
		shareMenuEnabled = true;
		currentTimeHidden = false;
		audioServiceConnection = new PlayerServiceConnection(this);
		cacheServiceConnection = new CacheServiceConnection3(this);
		progressTicker = new ProgressUpdateRunnable3(this);
		progressIndicator = new ProgressIndicator(new VisibilityToggleRunnable(this));
	}

	/**
	 * Builds a "listening to" sentence for sharing. With title "Song", no composer, artist "A" and
	 * album "B" the result is the listening_to string, then " Song (A, B)". A remote item adds its
	 * file name after a space. With no title the file name is used instead, and a null item, or
	 * one with neither title nor file name, gives "".
	 */
	private String describeTrack(AudioItem audioItem) {
		String text = "";
        if (audioItem != null) {
			String prefix = getString(R.string.listening_to) ;
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0) {
				text = prefix + " " + title;
				String composer = audioItem.getComposer();
				String artist = audioItem.getArtist();
				String albumName = audioItem.getAlbum();
				boolean haveComposer = composer != null && composer.length() > 0;
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = albumName != null && albumName.length() > 0;
				// Parentheses are added only when at least one of composer, artist and album is
				// non-empty, and the names present are joined with ", " in that order.
				if (haveComposer || haveArtist || haveAlbum) {
					text += " (";
					if (haveComposer) {
						text += composer;
						if (haveArtist) {
							text += ", " + artist;
						}
						if (haveAlbum) {
							text += ", " + albumName;
						}
					} else if (haveArtist) {
						text += artist;
						if (haveAlbum) {
							text += ", " + albumName;
						}
					} else if (haveAlbum) {
						// No composer or artist but album does exist
						text += albumName;
					}
					text += ")";
				}
				// For a remote item the file name follows the description; text is never empty
				// here because it already holds the prefix and title.
				if (audioItem.isRemote()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += audioItem.getFileName();
				}
			} else {
				String itemDescription = audioItem.getFileName();
				if (itemDescription != null && itemDescription.length() > 0) {
					text = prefix + " " + audioItem.getFileName();
				}
			}
		}

		return text;
	}

	/**
	 * Asks SetRingtoneService to make the track at the given playlist index the ringtone,
	 * notification sound or alarm sound; the outcome comes back through the broadcasts
	 * SetRingtoneReceiver listens for. Each failure shows a toast instead: external storage not
	 * mounted, no playlist, an invalid index or a live stream. ringtoneType must be one of the
	 * three RingtoneManager types, because ringtoneTypeLabel throws for anything else.
	 */
	private void setAsRingtone (int adapterPosition, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			AudioItem audioItem = null;
			if (playlist != null) {
				// An out-of-range index leaves audioItem null, which reaches the
				// could-not-get-item toast below.
				if (playlist.isValidIndex(adapterPosition)) {
					audioItem = playlist.getItem(adapterPosition); 
				}
				if (audioItem != null) {
					// A live stream has no file to copy, so it is refused with a toast naming the
					// requested sound type.
					if (!audioItem.getTrackType().isLiveStream()) {
						// Let a service do the actual ringtone creation.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev57219.app241716.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev57219.app241716.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev57219.app241716.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					} else {
						String ringtoneLabel = ringtoneTypeLabel(ringtoneType);
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream, ringtoneLabel),
								Toast.LENGTH_LONG).show();
					}
				} else {
					String message = getString(R.string.error_could_not_get_selected_item);
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
			} else {
				String message = getString(R.string.error_no_attached_playlist);
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		} else {
			String ringtoneLabel = ringtoneTypeLabel(ringtoneType);
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage, ringtoneLabel),
					Toast.LENGTH_LONG).show();
		}
	} 

	/**
	 * Attaches the playlist to the list, creating the adapter on the first call and re-pointing
	 * the existing one afterwards, then scrolls to the position saveListPosition stored. The
	 * adapter is cast to PlaylistAdapter, so no other adapter type may be set on this list.
	 */
	void restoreListPosition(ListView listView) {
		if (listView != null) {
			ListAdapter adapter = this.getListAdapter();
			if (adapter == null) {
				setListAdapter(new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio25110));
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)adapter;
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}
			// With nothing saved both values default to 0, which puts the first row at the top.
			int pos = 0, top = 0;
			SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				pos = prefs.getInt("listIndex", 0);
				top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(pos, top);
			}
		}
	}

	/**
	 * Applies a play order to the local playlist and to the service's playlist, updates the
	 * indicator, stores the order, then toasts the message if there is one. A null or empty
	 * message shows no toast, which the options menu relies on.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		// The service playlist is shuffled here only when it does not match the local one, which
		// was already shuffled above, or when there is no local playlist.
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				if (playlist != null) {
					if (!servicePlaylist.matches(playlist)) {
						servicePlaylist.shuffle();
					}
				} else {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(playOrder);
		
   		SharedPreferences prefs;
		prefs = getSharedPreferences(PLAYLIST_PREFS_FILE, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, playOrder.name());
				// commit writes synchronously, so getPlaylistMode read straight afterwards, as in
				// onPrepareOptionsMenu, sees the new order.
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shows the on or off shuffle icon; any order other than SHUFFLE shows off.
	 */
	void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView imageView = (ImageView)this.findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			Drawable icon;
			switch (playOrder) {
			case SEQUENTIAL:
				icon = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
				imageView.setImageDrawable(icon);
				break;
			case SHUFFLE:
				icon = this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
				imageView.setImageDrawable(icon);
				break;

			default:
				icon = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
				imageView.setImageDrawable(icon);
				break;
			}
		}
	}

	/**
	 * Applies a repeat mode to the service and the local playlist, updates the indicator and
	 * stores the mode under REPEAT_MODE, with the same optional toast rule as setPlaylistMode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);
		
   		SharedPreferences prefs;
		prefs = getSharedPreferences(PLAYLIST_PREFS_FILE, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Picks one of three repeat icons; any unexpected mode shows the off icon.
	 */
	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			Drawable icon;
			switch (repeatMode) {
			case OFF:
				icon = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
				imageView.setImageDrawable(icon);
				break;
			case ONE_TRACK:
				icon = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
				imageView.setImageDrawable(icon);
				break;
			case ALL_TRACKS:
				icon = this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
				imageView.setImageDrawable(icon);
				break;

			default:
				icon = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
				imageView.setImageDrawable(icon);
				break;
			}
		}
	}

	/**
	 * Ignores null or empty messages; the toast is created once with empty text and then only
	 * retitled.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast  = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * The pause button shows only when the service is playing and its playlist is this one; while
	 * another playlist plays, this screen still offers play. Both buttons are looked up lazily in
	 * case onCreate did not find them.
	 */
	void updatePlayPauseButtons(boolean playing) {
		
		boolean playingPlaylist = playing && isPlayingPlaylist();

   		if (playButton == null) {
   			playButton = (ImageButton)this.findViewById(R.id.play);
   		}
   		if (playButton != null) {
			if (playingPlaylist) {
	   			playButton.setVisibility(View.GONE);
			} else {
	   			playButton.setVisibility(View.VISIBLE);
			}
   		}
		
   		if (pauseButton== null) {
   			pauseButton = (ImageButton)this.findViewById(R.id.pause);
   		}
   		if (pauseButton != null) {
			if (playingPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
   		}
	}

	// True if the cache service holds a file for the given URI
	final boolean isCached(String uri) {
		// False when the cache service is unbound or the uri is null or empty; otherwise true only
		// if a file exists at the path the cache service gives for this uri.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Brings the rows' cache states in line with the player each second while the cache service is
	 * bound, starting a CacheStateSyncTask unless the last one is still running.
	 */
	private final Runnable cacheTicker = new CacheTickerRunnable(this);

	/**
	 * Starts at most one CacheStateSyncTask at a time; when the last one is still running this
	 * tick is skipped. Either way cacheTicker is posted again after 1000 ms, so the loop runs
	 * until stopCacheTicker removes it in onStop.
	 */
	final void syncCacheStates() {
		if (expandTask == null || expandTask.getStatus() == AsyncTask.Status.FINISHED) {
			expandTask = new CacheStateSyncTask();
			// The task gets this activity before execute so its work can reach the playlist and
			// the cache service.
			expandTask.audio = this;
			expandTask.execute();
		}
		handler.postDelayed(cacheTicker, 1000);
	}

	/**
	 * Removes only the pending post; a sync task already running is cancelled separately in
	 * onStop.
	 */
	final void stopCacheTicker() {
		handler.removeCallbacks(cacheTicker);
	}

	/**
	 * Makes the track at position current, hands the playlist to the service and asks it to play
	 * that index. Nothing happens without a bound service or when the adapter has no item there.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem audioItem  = (AudioItem)this.getListAdapter().getItem(position);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.syncPlaylist();

				// Auto play is turned off before the explicit play request, which carries the
				// track index.
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction());
				intent.putExtra("com.mivorio.dev57219.app241716.extra.TRACK_INDEX", position);
				startService(intent);
				// Dropping the cached title view makes updateSeekBar re-fetch it and refresh the
				// now playing text.
				trackTitleView = null;
				// When the service is not yet bound the play intent is also used to bind it, and
				// the seek bar is updated once binding completes; otherwise it is updated now.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Finds the total time view on first use and ignores the text if the layout has no such view.
	 */
	private void setTotalTimeText(String message) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)this.findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(message);
		}
	}

	/**
	 * Maps a RingtoneManager type to its display string; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeLabel(int ringtoneType) {
		String ringtoneLabel;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneLabel = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			ringtoneLabel = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			ringtoneLabel = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return ringtoneLabel;
	}

	void setCurrentTimeText(String message) {
		if (currentTimeView== null) {
			currentTimeView = (TextView)this.findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(message);
		}
	}

	/**
	 * Records the text in statusText before touching the view, so the text survives recreation
	 * even if the view is missing.
	 */
	final void setTrackTitle(String message) {
		statusText = message;
		if (trackTitleView == null) {
			trackTitleView = (TextView)this.findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(message);
		} 
	}

	/**
	 * Asks the playlist manager to rebuild the playlist from the resource arrays and save it
	 * afterwards. The default playlist is built without tracks, unlike the one in onCreate; the
	 * manager fills it, and the PLAYLIST_EXPANDED broadcast to playlistReceiver delivers the
	 * result while the refresh spinner shows.
	 */
	final void expandPlaylist() {
		// Start playlist build using background service
		Intent intent = new Intent(
				"com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.EXPAND", null,
				this, Audio25110_PlaylistManager.class);
		// Name, save mode and owner match the builder in onCreate, and the current stored shuffle
		// and repeat modes are carried into the rebuilt playlist.
		PlaylistExpander expander = new PlaylistExpander(this)
		.setName("Audio25110/playlist_241716_57219_25110")
		.setSaveMode(PlaylistSaveMode.AUTOMATIC)
		.setPlayOrder(getPlaylistMode())
		.setRepeatMode(getRepeatMode())
		.setOwner(getClass().getName());
		Playlist defaultPlaylist = expander.build();
		if (defaultPlaylist != null) {
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", defaultPlaylist);
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILES_RES_ID", R.array.Audio25110_track_files);
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio25110_track_titles);
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio25110_track_descriptions);
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio25110_track_types);
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", "Audio25110_playlist.json");
			intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);

			showRefreshProgress();
		} else {
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

			// Since the playlist isn't going to be updated, retrieve and restore
			// our playlist state now.
			restoreListPosition(getListView());
		}
	}

	/**
	 * Returns the stored repeat mode, OFF when none is stored. valueOf never returns null and
	 * throws for an unknown name, so the fallbacks below run only if getSharedPreferences returns
	 * null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFS_FILE, MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Same rule as getRepeatMode with SEQUENTIAL as the default; the playlist and service
	 * fallbacks run only if the preferences object is null.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFS_FILE, MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(prefs.getString(PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
		}

		if (playOrder == null) {
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			} else if (audioService != null) {
				playOrder = audioService.getPlayOrder();
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}

		return playOrder;
	}

	/**
	 * Records the first visible row and the pixel offset of its top edge, plus the player state
	 * and current track. For example, row 12 scrolled 30 px above the list top stores listIndex 12
	 * and listTop -30, which restoreListPosition hands to setSelectionFromTop.
	 */
	private void saveListPosition() {  
		View v = getListView().getChildAt(0);
		int index = getListView().getFirstVisiblePosition();
		// An empty list has no child view, so the offset is stored as 0.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is bound, a local playlist exists, and the service is playing the
	 * same playlist; several controls use this to choose between the service and the local
	 * selection.
	 */
	final boolean isPlayingPlaylist() {
		boolean isPlayingPlaylist = false;
		if (audioService == null || playlist == null) {
			isPlayingPlaylist = false;
		} else {
			isPlayingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return isPlayingPlaylist;
	}

	/**
	 * Builds the plain text share message. The service's now playing text is used unless it equals
	 * the no_track string, and a remote item adds its file name. Without a current service track
	 * the local current item is described; if all of that gives "", the app's display name is
	 * shared instead.
	 */
	private Intent buildShareIntent() {
		String track = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				track = getString(R.string.listening_to) + " " + title;
			}

			AudioItem trackInfo = audioService.getCurrentItem();
			if (trackInfo != null && trackInfo.isRemote()) {
				if (track.length() > 0) {
					track += " ";
				}
				track  += trackInfo.getFileName();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			track = describeTrack(playlist.getCurrentItem());
		}

		if (track.length() == 0) {
			String appName = ThemeHelper.getDisplayName(this, appLabelRes);
			track = getString(R.string.listening_to) + " " + appName;
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, track);
		return shareIntent;
	}
	
	/**
	 * If the refresh item exists its action view becomes a spinner now; otherwise refreshPending
	 * makes onCreateOptionsMenu show it once the item is created.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}
	
	/**
	 * Clears the pending flag even without a menu item, so a later menu build does not start a
	 * stale spinner.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}

	/**
	 * Shows the stored shuffle and repeat modes once the player service is bound.
	 */
	final void updateControls() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * As the Paused broadcast does: play button shown, elapsed time blinking.
	 */
	final void showPausedState() {
		updatePlayPauseButtons(false);
		progressIndicator.start();
	}

	/**
	 * Runs after the playlists are reconciled on binding, so the player controls follow the
	 * service.
	 */
	final void finishPlayerSetup() {
		updateSeekBar();
	}

	/**
	 * Brings the seek bar, time labels and play/pause buttons in line with the service. The bar is
	 * disabled when the service is missing or playing another playlist. It is found again on each
	 * call because onStop clears the field.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
		    	seekBar.setEnabled(true);

		    	if (audioService.hasCurrentTrack()) {
					// The bar's range is the track duration, so progress values are positions in
					// the same unit the service reports.
					seekBar.setMax(audioService.getDuration());
					// trackTitleView is null after playTrack or onStop, and that is when the title
					// is refreshed from the service.
					if (trackTitleView == null) {
						// The current track title may not have been set yet so ensure it
						// is up to date
						setTrackTitle(audioService.getNowPlayingText());
					}
			    	int seekPos = audioService.getPosition();
			    	// -1 means the position is unknown; the bar shows 0 and the label "0:00". A
			    	// duration of -1 is handled the same way below.
			    	if (seekPos != -1) {
			    		seekBar.setProgress(seekPos);
				    	setCurrentTimeText(TimeFormatter.format(seekPos));
			    	} else {
			    		seekBar.setProgress(0);
				    	setCurrentTimeText("0:00");
			    	}
			    	int totalTime = audioService.getDuration();
			    	if (totalTime != -1) {
				    	setTotalTimeText(TimeFormatter.format(totalTime));
			    	} else {
				    	setTotalTimeText("0:00");
			    	}
		    		// The progress ticker is only scheduled while the player is running, one
		    		// second ahead.
		    		if (audioService.isPlaying()) {
				    	seekBar.postDelayed(progressTicker, 1000);
		    		}
		    	} else {
		    		seekBar.setProgress(0);
		    	}

		    	// A fresh listener replaces any earlier one each time the bar is updated.
		    	seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
		    	updatePlayPauseButtons(audioService.isPlaying());
	    	} else {
	    		seekBar.setEnabled(false);
	    	}
		}
	}

	/**
	 * Sends the current playlist to the playlist manager to write to the JSON file; completion
	 * comes back as a PLAYLIST_SAVED broadcast.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.SAVE", null,
				this, Audio25110_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", "Audio25110_playlist.json");
		intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST", playlist);
		startService(intent);
	}

	/**
	 * The track info lookup is over: onSaveInstanceState no longer records it and onDestroy has
	 * no task to cancel.
	 */
	final void clearTrackInfoLoad() {
		trackInfoLoaderTask = null;
		trackInfoItem = null;
	}

	/**
	 * A newly shown track info dialog starts at the top.
	 */
	final void resetTrackInfoScroll() {
		trackInfoScrollY = 0;
	}

	/**
	 * Tidies the track info fields for dialog 2: a missing value becomes "" and surrounding blanks
	 * are dropped, so a blank tag is hidden like a missing one.
	 */
	final void buildTrackInfoText() {
		trackInfoTitle = trackInfoTitle == null ? "" : trackInfoTitle.trim();
		trackInfoArtist = trackInfoArtist == null ? "" : trackInfoArtist.trim();
		trackInfoAlbum = trackInfoAlbum == null ? "" : trackInfoAlbum.trim();
		trackInfoYear = trackInfoYear == null ? "" : trackInfoYear.trim();
		trackInfoShoutcast = trackInfoShoutcast == null ? "" : trackInfoShoutcast.trim();
		trackInfoDescription = trackInfoDescription == null ? "" : trackInfoDescription.trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	} 

	@Override
	public void onBackPressed() {
		// The tracker is told before super.onBackPressed, which may finish the activity.
		ActivityTracker.backPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();


			if (id == R.id.play) {
				if (audioService != null) {
					// The service gets this playlist and syncs before the play request, so the
					// index sent matches the playlist it holds; with no playlist index 0 is sent.
					audioService.setPlaylist(playlist);
					audioService.syncPlaylist();
					
					Intent intent = new Intent(audioService.getPlayAction());
					int trackIndex = 0;
					if (playlist != null) {
						trackIndex = playlist.getCurrentIndex();
					}
					intent.putExtra("com.mivorio.dev57219.app241716.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev57219.app241716.extra.PLAYER_TYPE", 0);
					startService(intent);

					Analytics.trackEvent("Audio", "Play", "Audio25110");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction()); 
					startService(intent); 
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// isPlayingPlaylist is true only when audioService is non-null, so the service
				// calls in this branch always have a service.
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getRewindAction());
					startService(intent);
				} else {
					// Audio service is not playing playlist so move selection back
					if (playlist != null) {
						playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getSkipAction());
					startService(intent);
				} else {
					// Audio service is not playing playlist so move selection forward
					if (playlist != null) {
						playlist.moveToNext(ManualAdvance.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean playlistChanged = false;
		int index;
		AudioItem audioItem;

		switch (item.getItemId()) {
		case -1:
			return super.onContextItemSelected(item);
		default:
			index = playlistOffset + item.getItemId();
			break;
		}

		switch (item.getGroupId()) {
		case 1:
			if (ringtoneEnabled) {
				setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
			}
			break;

		case 2:
			if (notificationEnabled) {
				setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;

		case 3:
			if (alarmEnabled) {
				setAsRingtone(index, RingtoneManager.TYPE_ALARM);
			}
			break;

		case 4:
			// Shares a description of the chosen item; an empty description falls back to the app
			// name, as in buildShareIntent.
			if (shareEnabled) {
				Intent intent = null;
				if (playlist != null) {
					audioItem = playlist.getItem(index);
					if (audioItem != null) {
						String track = describeTrack(audioItem);
						if (track.length() == 0) {
							String appName = ThemeHelper.getDisplayName(this, appLabelRes);
							track = getString(R.string.listening_to) + " " + appName;
						}

						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, track);
					} else {
						String message = getString(R.string.error_could_not_get_selected_item);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} else {
					String message = getString(R.string.error_no_attached_playlist);
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
			break;

		case 11:
			if (playlist != null) {
				 audioItem = playlist.getItem(index);
				// Only cacheable items that are not live streams are downloaded; the request goes
				// straight to the bound cache service, or through a DOWNLOAD intent when it is not
				// bound.
				if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService.startDownload(audioItem.getFileName(), false, true);
					} else {
						Intent intent = new Intent("com.mivorio.dev57219.app241716.AudioCache.action.DOWNLOAD");
						intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", audioItem.getFileName());
						intent.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", true);
						startService(intent);
					}
					Analytics.trackEvent("Audio", "Play", "Audio25110");
				}
			}
			break;

		case 12:
			if (playlist != null) {
				audioItem = playlist.getItem(index);
				if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService.startDownload(audioItem.getFileName(), false, false);
					} else {
						Intent intent = new Intent("com.mivorio.dev57219.app241716.AudioCache.action.DOWNLOAD");
						intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", audioItem.getFileName());
						intent.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", false);
						startService(intent);
					}
				}
			}
			break;

		case 13:
			if (playlist != null && audioCacheService != null) {
				 audioItem = playlist.getItem(index);
				if (audioItem != null) {
					audioCacheService.cancelDownload(audioItem.getFileName());
				}
			}
			break;

		case 14:
			playTrack(index);
			Analytics.trackEvent("Audio", "Play", "Audio25110");
			break;

		case 15:
			playTrack(index);
			Analytics.trackEvent("Audio", "Play", "Audio25110");
			break;

		// Pause and stop act only when the chosen row is the service's current track in this same
		// playlist; other rows are ignored.
		case 16:
			if (audioService != null && playlist != null
			&& playlist.isSamePlaylist(audioService.getPlaylist())
			&& playlist.isCurrentIndex(index)) {
				audioService.syncPlaylist();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPauseAction()); 
				startService(intent); 
			}
			break;

		case 17:
			if (audioService != null && playlist != null
			&& playlist.isSamePlaylist(audioService.getPlaylist())
			&& playlist.isCurrentIndex(index)) {
				audioService.syncPlaylist();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getStopAction());
				startService(intent);
			}
			break;

		// For the service's current track the playback position goes to 0 as well as the cached
		// progress; for any other row only the cached progress is reset, and only when the cache
		// service is bound. The list is redrawn only when something changed.
		case 18:
			if (audioService != null && playlist != null) {
				if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.syncPlaylist();
					audioService.setAutoPlay(false);
					audioService.setPosition(0);
					if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(index), 0);
					}
					playlistChanged = true;
				} else {
					if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(index), 0);
						playlistChanged = true;
					}
				}

				if (playlistChanged) {
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;

		case 19:
			if (playlist != null) {
				 audioItem = playlist.getItem(index);
				if (audioItem != null) {
					if (audioCacheService != null) {
						audioCacheService.deleteItem(audioItem.getFileName());
					} else {
						Intent intent = new Intent("com.mivorio.dev57219.app241716.AudioCache.action.DELETE");
						intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", audioItem.getFileName());
						startService(intent);
					}
				}
			}
			break;

		// Stores the item for dialog 3, whose onPrepareDialog starts the info lookup.
		case 6:
			if (playlist != null) {
				 audioItem = playlist.getItem(index);
				if (audioItem != null) {
					audioItem.getTrackType().isLiveStream();
					trackInfoItem = audioItem;
					showDialog(3);
				}
			}
			break;

		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		
		// The player controls are inflated into a placeholder; if inflation gives no view the
		// placeholder is hidden.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// The inflated controls keep the ids from their own layout, which the findViewById calls
			// below rely on.
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			}
		}

   		if (playButton == null) {
   			playButton = (ImageButton)this.findViewById(R.id.play);
   		}
   		if (playButton != null) {
   			playButton.setOnClickListener(this);
   		}

   		if (pauseButton == null) {
   			pauseButton = (ImageButton)this.findViewById(R.id.pause);
   		}
   		if (pauseButton != null) {
   			pauseButton.setOnClickListener(this);
   		}

   		ImageButton imageButton = (ImageButton)this.findViewById(R.id.prev);
   		if (imageButton != null) {
   			imageButton.setOnClickListener(this);
   		}

   		imageButton = (ImageButton)this.findViewById(R.id.next);
   		if (imageButton != null) {
   			imageButton.setOnClickListener(this);
   		}
   		
   		View imageView = findViewById(R.id.indicator_shuffle_box);
   		if (imageView != null) {
   			imageView.setOnClickListener(this);
   		}
   		
   		imageView = findViewById(R.id.indicator_repeat_box);
   		if (imageView != null) {
   			imageView.setOnClickListener(this);
   		}

   		Analytics.init(this);


		// The label resource is fetched only while the -1 marker is still in place.
		if (appLabelRes == -1) {
			appLabelRes = ThemeHelper.getLabelRes(this);	
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			
			ThemeHelper.setDisplayOptions(actionBar, false);
			ThemeHelper.setTitle(actionBar, appLabelRes);
		}

   		ListView lv = getListView();
   		registerForContextMenu(lv);

   		boolean trackInfoPending = false;
   		View frostView = findViewById(R.id.background_frosting);
   		// ARGB colour with alpha 0x7f, about half opaque, over a dark grey.
   		if (frostView != null) {
   			// Always use grey frosting
   			frostView.setBackgroundColor(0x7f333333);
   		}

   		// Restores the track info fields and refresh flags; a saved item still marked as being
   		// fetched makes trackInfoPending true, and the saved status text is shown right away.
   		if (savedInstanceState != null) {
   			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
   			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
   			if (trackInfoItem != null) {
   				trackInfoPending = true;
   			}
   			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
   			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
   			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
   			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
   			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
   			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
   			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
   			statusText = savedInstanceState.getString("StatusText");
   			if (statusText != null) {
   				setTrackTitle(statusText);
   			}
   			refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
   			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
   			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
   		}
   		
		// When the manager is idle, an expandable playlist is loaded by the service, and the
		// refresh action is offered, with the result arriving by broadcast. Otherwise the playlist
		// is built here from the resource arrays and the list position is restored at once.
		if (!Audio25110_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio25110_track_types, R.array.Audio25110_track_files);
			if (playlistExpandable) {
	   			needRefreshAction = true;
	   			// One day, sent as the max age. It is 0 when track info was showing or pending.
	   			long milliseconds = showingTrackInfo || trackInfoPending ? 0 : DateUtils.DAY_IN_MILLIS;
				// Load the playlist using the background service
				Intent intent = new Intent("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.action.LOAD", null,
						this, Audio25110_PlaylistManager.class);
				intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.FILENAME", "Audio25110_playlist.json");
				intent.putExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.MAX_AGE_MILLISECS", milliseconds);
				startService(intent);
			} else {
				PlaylistExpander expander = new PlaylistExpander(this)
				.setName("Audio25110/playlist_241716_57219_25110")
				.setTracks(this,
						R.array.Audio25110_track_files,
						R.array.Audio25110_track_titles,
						R.array.Audio25110_track_descriptions,
						R.array.Audio25110_track_types)
				.setSaveMode(PlaylistSaveMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName());
	
				playlist = expander.build();
				restoreListPosition(lv);
			}
		} else {
			// A load or expand is already running; the playlist manager receiver
			// will set the playlist and list state when it finishes.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio25110_track_types, R.array.Audio25110_track_files);
			}
			// An expand that was already running keeps its refresh spinner on the new instance.
			if (Audio25110_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Route all volume controls to audio stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

   		// The tracker and action bar are set up last, after the playlist path is chosen.
   		ActivityTracker.activityCreated(this);

		ActionBarHelper.setUp(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo ;

		int position = info.position + playlistOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				// Track info is offered only when the row has an item; its title then heads the
				// menu.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

   	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ProgressDialog progressDialog;

		switch (id) {
		case 0:
   			dialog = DialogHelper.createAboutDialog(this);
			break;

		case 3:
        	progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            // Cancelling the progress dialog is handed to StopTaskCancelListener.
            progressDialog.setOnCancelListener(new StopTaskCancelListener(this));
    		dialog = progressDialog;
			break;

		case 2:
			LayoutInflater factory = LayoutInflater.from(this);
            // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its
            // fields and scroll view.
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(R.string.ok, new ClearFlagClickListener(this))
                .setOnCancelListener(new ClearFlagCancelListener(this))
                .create();
			break;

		 default:
   			dialog = super.onCreateDialog(id);
			break;
   	}

   	return dialog;
	}		 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Get the MenuInflater for this Context and parse the layout of the menu.
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
				shareActionProvider.setShareIntent(buildShareIntent());
			}
		} else {
			// Remove the Share option
			menu.removeItem(R.id.share);
		}

		ThemeHelper.addMenuItems(inflater, menu);
		
		// Cleared on every build so a removed or stale item from an earlier menu is never given a
		// spinner.
		refreshMenuItem = null;
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		} else {
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (trackInfoLoaderTask != null) {
			trackInfoLoaderTask.cancel(true);
			trackInfoLoaderTask = null;
		}
		trackInfoItem = null;
		audioService = null;

		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// On click, play the selected track
		int trackIndex = playlistOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
			// Log an event to say we started playing this song
			Analytics.trackEvent("Audio", "Play", "Audio25110");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = false;
		int id = item.getItemId();
		if (id == R.id.stop) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction());
				startService(intent);
			}
			rv = true;
		} else if (id == R.id.refresh) {
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent("Audio", "Refresh", "Audio25110");
			Analytics.logEvent("Audio", "Refresh", null);
			rv = true;
		} else if (id == R.id.share) {
    		Intent intent = buildShareIntent();
    		startActivity(intent);
			rv = true;
		} else if (id == R.id.shuffle_mode_on) {
			setPlaylistMode(PlayOrder.SHUFFLE, null);
		} else if (id == R.id.shuffle_mode_off) {
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
		} else if (id == R.id.repeat_mode_off) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				rv = true;
			}
		} else if (id == R.id.repeat_mode_single) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				rv = true;
			}
		} else if (id == R.id.repeat_mode_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				rv = true;
			}
		} else if (id == R.id.goto_current_track) {
			Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
			rv = true;
		}

		if (!rv) {
			// Unhandled items go to ThemeHelper first and reach super only if it declines.
			rv = ThemeHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
		}

		return rv;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveListPosition();
		ActivityTracker.activityPausing();
		ActivityTracker.activityPaused();


		returningFromConfigChange = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		TextView textView;
		switch (id) {
		case 2:
			// Fields are written only while showingTrackInfo is set, so a prepare before any info
			// arrives leaves the view as it is.
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					// Title is always displayed
					textView = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (textView != null) {
						// Title always shows, with the no_title string when empty; each other
						// field hides its heading, separator line and text together when empty.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);
						} else {
							textView.setText(getString(R.string.no_title));
						}
					}

					// Hide or display fields that require heading and value separator
					View sectionView, lineView;

					sectionView = trackInfoView.findViewById(R.id.artist_heading);
					lineView = trackInfoView.findViewById(R.id.artist_line);
					textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (sectionView != null) {
							sectionView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (sectionView != null) {
							sectionView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					sectionView = trackInfoView.findViewById(R.id.album_heading);
					lineView = trackInfoView.findViewById(R.id.album_line);
					textView = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (sectionView != null) {
							sectionView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (sectionView != null) {
							sectionView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					sectionView = trackInfoView.findViewById(R.id.year_heading);
					lineView = trackInfoView.findViewById(R.id.year_line);
					textView = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (sectionView != null) {
							sectionView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (sectionView != null) {
							sectionView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					sectionView = trackInfoView.findViewById(R.id.shoutcast_heading);
					lineView = trackInfoView.findViewById(R.id.shoutcast_line);
					textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (sectionView != null) {
							sectionView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						if (sectionView != null) {
							sectionView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}

					sectionView = trackInfoView.findViewById(R.id.description_heading);
					lineView = trackInfoView.findViewById(R.id.description_line);
					textView = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (sectionView != null) {
							sectionView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (textView != null) {
							textView.setText(trackInfoDescription);
							textView.setVisibility(View.VISIBLE);

							// The scroll runnable is posted so it runs after the description text
							// has been laid out.
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								scrollView.post(new ScrollOnUpdateRunnable(this, scrollView));
							}
						}
					} else {
						if (sectionView != null) {
							sectionView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (textView != null) {
							textView.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
			
		case 3:
			// The chosen loader is stored in trackInfoLoaderTask so onDestroy can cancel it and
			// its listener can report back through this activity.
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				// Live streams use the stream status loader keyed by file name. Other tracks read
				// metadata from a bundled asset or from the file.
				boolean streaming = audioItem.getTrackType().isLiveStream();
				if (streaming) {
					TrackInfoListener trackInfoListener = new TrackInfoListener(this, audioItem);
					trackInfoLoaderTask = new StreamInfoLoader(trackInfoListener);
					((StreamInfoLoader)trackInfoLoaderTask).execute(audioItem.getFileName());
				} else {
					MetadataLoadListener metadataListener = new MetadataLoadListener(this, audioItem);
					if (audioItem.isAsset()) {
						trackInfoLoaderTask = new MetadataLoadTask(metadataListener);
						try {
							String assetFileName = audioItem.getFileName();
							String playlistFolder = playlist != null ? playlist.getFolder() : null;
							// Asset paths are relative to the playlist folder when there is one;
							// folder "music" and file "a.mp3" open "music/a.mp3".
							if (playlistFolder != null && !"".equals(playlistFolder)) {
								assetFileName = playlistFolder + "/" + assetFileName;
							}
							AssetFileDescriptor fp = getAssets().openFd(assetFileName);
							((MetadataLoadTask)trackInfoLoaderTask).execute(fp);
						} catch (IOException e) {
							e.printStackTrace();
							// A failed open clears the lookup state so it is not saved as still
							// pending, and the error message is posted to run after this call
							// returns.
							trackInfoLoaderTask = null;
							trackInfoItem = null;

							// A Handler allows the code to be run on the UI thread
							if (handler != null) {
								handler.post(new ErrorTrackInfoRunnable2(this, audioItem));
							}
						}
					} else {
						trackInfoLoaderTask = new FileTrackInfoLoader(metadataListener);
						((FileTrackInfoLoader)trackInfoLoaderTask).execute(audioItem.getFileName());
					}
				}
			} else {
				// A Handler allows the code to be run on the UI thread
				if (handler != null) {
					handler.post(new UnableToGetInfoRunnable(this));
				}
				Analytics.logEvent("Audio", "Show Track Info", "Error (AudioItem null)");
			}
			break;

		case 0:
			DialogHelper.updateAnalyticsNotice(dialog);
			break;

		default:
   			// Do nothing by default
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu submenu = menuItem.getSubMenu();
			if (submenu != null) {
				int itemId = getPlaylistMode() == PlayOrder.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem item = submenu.findItem(itemId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu submenu = menuItem.getSubMenu();
			if (submenu != null) {
				int itemId;
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;

				default:
					itemId = R.id.repeat_mode_off;
					break;
				}
				MenuItem item = submenu.findItem(itemId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore state members from saved instance
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {

	    super.onResume();
	    // Cleared after use so a later resume does not jump back to an old position.
	    if (listState != null) {
	      getListView().onRestoreInstanceState(listState);
	      listState = null;
	    }

	    ActivityTracker.activityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		returningFromConfigChange = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save list state
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);			
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshPending);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityTracker.activityStarted();

		ThemeHelper.updateTitle(getSupportActionBar(), appLabelRes);

		// Check for player source preference which may have changed between paused and resumed.
		playerSource = PodcastPreferences.getPlayerSource(this);

		if (!serviceBound && !bindRequested) {
			bindRequested = true;

			// Ensure player service is running and bound.
			Intent intent = new Intent("com.mivorio.dev57219.app241716.audio.action.START");
			// Player type 0, the same value the play button sends.
			intent.putExtra("com.mivorio.dev57219.app241716.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		bindService(new Intent("com.mivorio.dev57219.app241716.AudioCache.action.START"), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		handler.post(cacheTicker);

		if (audioServiceReceiver == null) {
			// Player broadcasts for state, now playing text, position, track changes and errors
			// all go to audioServiceReceiver.
			IntentFilter filter = new IntentFilter("com.mivorio.dev57219.app241716.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev57219.app241716.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev57219.app241716.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev57219.app241716.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev57219.app241716.broadcast.ERROR");			
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev57219.app241716.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev57219.app241716.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			// Playlist manager results for load, failed load, save, expand and errors; this
			// receiver supplies the playlist when it is loaded asynchronously.
			IntentFilter filter = new IntentFilter("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}


		// Make sure mode buttons and seekbar are correct
		updateSeekBar();

		Analytics.startTracking(this, "Audio");
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Audio25110_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		
		if (expandTask != null) {
			expandTask.cancel(true);
			expandTask = null;
		}
		
		// The player is unbound only when bound, and bindRequested is reset so the next onStart
		// binds again.
		if (serviceBound) {
			unbindService(audioServiceConnection); 
	   		serviceBound = false;
	   		bindRequested = false;
		}
		unbindService(cacheServiceConnection);
		stopCacheTicker();

		// Unregister Audio Service receiver
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}  

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;
		// The blinking restarts from showPausedState when the service is bound again.
		progressIndicator.stop();

		// The spinner is removed and any pending request dropped; a running expand shows it again
		// through onCreate only after recreation.
		hideRefreshProgress();

		ActivityTracker.activityStopped();
		Analytics.stopTracking(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
