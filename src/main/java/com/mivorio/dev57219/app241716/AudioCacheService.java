/*
 * Keeps an in-memory map of audio items keyed by URL and coordinates three worker services, a
 * downloader, a saver and a loader, by starting them with intents and listening for their result
 * broadcasts through three receivers registered in onCreate. Commands arrive as onStartCommand
 * actions (save, load, download, delete), and results are re-sent under the service's own
 * AudioCache broadcast actions. The receivers and request methods share savingFile, loadingFile,
 * pendingFile and cacheFile: switching cache files saves the current one, parks the new name in
 * pendingFile, and the saver receiver starts that load once the save ends. onDestroy unregisters
 * the receivers, starts a final save of cacheFile and drops the map, after which the CacheStore
 * methods return neutral defaults.
 */
package com.mivorio.dev57219.app241716;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Background service that manages a cache of downloadable audio streams
 */
public class AudioCacheService extends Service implements CacheStore {
	/**
	 * Name of the file whose save is in flight, empty when none; startSaving uses it to drop a
	 * repeat request and the saver receiver ignores results for any other name.
	 */
	String savingFile;
	/**
	 * Set true when a save is started and false when its result arrives or the service is
	 * destroyed.
	 */
	boolean saving;
	/**
	 * Name of the file whose load is in flight, empty when none; checked by startLoading and by
	 * the loader receiver in the same way as savingFile.
	 */
	String loadingFile;
	boolean loading;
	
	/**
	 * File the current map was loaded from, set only on a matching LOADED result; requestLoad
	 * compares against it and onDestroy saves back to it, so an empty value means no final save.
	 */
	String cacheFile = "";
	/**
	 * File to load once the save of cacheFile finishes; cleared when that load starts or when it
	 * is already the loaded file.
	 */
	String pendingFile = "";
	
	/**
	 * Map that every CacheStore call delegates to; replaced wholesale by a loaded map and set to
	 * null in onDestroy.
	 */
	CacheStore cache = new AudioCacheMap();
	/**
	 * Only stored by addListener; it is not forwarded to the map.
	 */
	CacheListener cacheListener;
	
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private FileDownloaderReceiver downloaderReceiver;
	
	private final Handler handler = new Handler();
	
	
	public AudioCacheService() {
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder wrapping this service.
		return new ServiceBinder(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// A null map or the DEFAULT instance is swapped for a fresh AudioCacheMap, so the listener
		// added next is never attached to that DEFAULT object.
		if (cache == null || cache == AudioCacheMap.DEFAULT) {
			cache = new AudioCacheMap();
		}
		
		cache.addListener(new ServiceCacheListener(this));
		
		// Each receiver is created and registered only while its field is null, so a second
		// registration of the same kind cannot happen.
		if (downloaderReceiver == null) {
			// One filter covers the four downloader outcomes handled by FileDownloaderReceiver.
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction(
					"com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction(
					"com.mivorio.dev57219.app241716.FileDownloader.broadcast.CANCELLED");
			filter.addAction(
					"com.mivorio.dev57219.app241716.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, filter);
			}
		}
		
		if (saverReceiver == null) {
			// Saver outcomes: saved, cancelled and error, all handled by AudioCacheSaverReceiver.
			IntentFilter saverFilter = new IntentFilter(
					"com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.SAVED");
			saverFilter.addAction(
					"com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.CANCELLED");
			saverFilter.addAction(
					"com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.ERROR");
			saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, saverFilter);
				// Save state starts idle with an empty name rather than null, so later equals
				// comparisons need no null check on the field.
				saving = false;
				savingFile = "";
			}

		}

		if (loaderReceiver == null) {
			// Loader outcomes: loaded, cancelled and error, all handled by
			// AudioCacheLoaderReceiver.
			IntentFilter loaderFilter = new IntentFilter(
					"com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.LOADED");
			loaderFilter.addAction(
					"com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.CANCELLED");
			loaderFilter.addAction(
					"com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.ERROR");
			loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, loaderFilter);
				loading = false;
				loadingFile = "";
			}
			
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Receivers are unregistered so the system stops delivering to this instance; the saving
		// and loading state is reset the same way onCreate initialised it.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			// Clearing savingFile before the final save below keeps startSaving's duplicate check
			// from blocking it when the same file was already being saved.
			savingFile = "";
		}
		
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		
		// Save audio cache
		startSaving(cacheFile);

		if (cache != null) {
			// The service's listener is detached by passing null before the map reference is
			// dropped.
			cache.addListener(null);
		}

		cache = null;
		
	}
	

	
	/**
	 * Registers a receiver for broadcasts sent from within this app only.
	 */
	private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out;
		// earlier releases use the two-argument call with no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Starts saving the cache to the given file, unless that file is already being saved.
	 */
	private void startSaving(final String file) {
		// Skipped for a null or empty name, a missing map, or a file already saving; a different
		// file may start while another save runs, which replaces savingFile so the first save's
		// result is then ignored by the receiver.
		if (file != null && file.length() > 0 && cache != null && !file.equals(savingFile)) {
			Intent saveIntent = new Intent(this, AudioCacheSaver.class);
			// The map travels to the saver as an intent extra; the cast holds because every map
			// assigned in this class is an AudioCacheMap.
			saveIntent.putExtra("com.mivorio.dev57219.app241716.extra.AUDIO_CACHE", (AudioCacheMap) cache);
			saveIntent.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
			// State is marked before the worker starts so a second request for the same file that
			// arrives before the result is dropped.
			saving = true;
			savingFile = file;
			startService(saveIntent);
		}
	}
	
	/**
	 * start the loading process
	 */
	final void startLoading(final String file) {
		// Same guards as startSaving, against loadingFile.
		if (file != null && file.length() > 0 && cache != null && !file.equals(loadingFile)) {
			Intent loadIntent = new Intent(this, AudioCacheLoader.class);
			loadIntent.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
			loading = true;
			loadingFile = file;
			startService(loadIntent);
			// Starting the pending file fulfils that request, so it is cleared to keep the saver
			// receiver from loading it a second time.
			if (file.equals(pendingFile)) {
				pendingFile = "";
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START and SET_ITEM only bring the service up; the other actions each call one method
		// below.
		String action = intent.getAction();
		
		if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.START")) {
		} else if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.SAVE_CACHE")) {
			// save cache 
			String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
			// A missing or empty filename falls back to the default cache file name, for both
			// saving and loading.
			if (file == null || file.length() == 0) {
				file = "com.mivorio.dev57219.app241716_cache.dat";
			}
			startSaving(file);
		} else if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.LOAD_CACHE")) {
			String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
			if (file == null || file.length() == 0) {
				file = "com.mivorio.dev57219.app241716_cache.dat";
			}
			startLoading(file);
		} else if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.SET_ITEM")) {
		} else if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.DOWNLOAD")) {
			String url = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.mivorio.dev57219.app241716.extra.OVERWRITE", false);
			boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", false);
			// overwrite forces a fresh download of an already cached item; autoPlay is only
			// carried through to the result broadcasts.
			startDownload(url, overwrite, autoPlay);
		} else if (action.equals("com.mivorio.dev57219.app241716.AudioCache.action.DELETE")) {
			String url = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
			deleteItem(url);
		}
		
		// If the process is killed, the system does not restart the service until a new start
		// request arrives.
		return START_NOT_STICKY;
		
	}

	/**
	 * @return false if the item is not in the cache or caching is not allowed
	 */
	public final boolean deleteItem(final String url) {
		// Starts true so that both the asynchronous delete and the already-missing file count as
		// success.
		boolean result = true;
		// Deleting needs a map, a non-empty URL, caching allowed by FeatureFlags and an active
		// entry; any failed condition returns false with nothing changed.
		if (cache != null && url != null && url.length() > 0 && FeatureFlags.isCacheAllowed() && cache.isActive(url)) {
			String toFile = cache.getPath(url);
			// An empty stored path deletes nothing but still returns true.
			if (toFile != null && toFile.length() > 0) {
				File file = new File(toFile);
				if (file.exists()) {
					// Deletion runs in a FileDeleteTask whose callback receives the service, the
					// URL and the path once the task finishes.
					new FileDeleteTask(new FileDeletedCallback(this, url, toFile)).execute(toFile);
				} else {
					// The file is already gone, so the entry is just marked uncached and READY
					// without starting a task.
					cache.setCached(url, false);
					cache.setState(url, CacheState.READY);
				}
			}
		} else {
			result = false;
		}
		
		
		return result;
	}

	/**
	 * @return true if the item is already cached or its download was started
	 */
	public final boolean startDownload(final String url, final boolean overwrite, boolean autoPlay) {
		// Returns true when the item is cached or a download was started, false for a null map,
		// empty URL or caching not allowed.
		boolean result = true;
		if (cache != null && url != null && url.length() > 0) {
			// Unless overwrite is set, an active entry whose file still exists short-circuits:
			// state READY, an ALREADY_IN_CACHE broadcast with path and autoPlay, and true; if the
			// file has vanished the method falls through to download again.
			if (!overwrite && cache.isActive(url)) {
				// check that the file still exists
				String path = cache.getPath(url);
				File file = new File(path);
				
				if (file.exists()) {
					cache.setState(url, CacheState.READY);
					
					Intent alreadyCached = new Intent();
					alreadyCached.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.ALREADY_IN_CACHE");
					alreadyCached.addCategory(Intent.CATEGORY_DEFAULT);
					alreadyCached.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", url);
					alreadyCached.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", path);
					alreadyCached.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", autoPlay);
					sendBroadcast(alreadyCached);
					return result;
				}
			}

			// With caching not allowed, false is returned before any state is changed.
			if (FeatureFlags.isCacheAllowed()) {
				
				// set the state to queued
				cache.setState(url, CacheState.QUEUED);
		
				// The cache directory is created if absent; mkdirs simply returns false when it
				// already exists.
				File cacheDir = new File(cache.getDirectory());
				cacheDir.mkdirs();// in case it doesn't exist
				// getUrl supplies the target path for the URL, which is stored with setPath and
				// read back for the TO_PATH extra.
				String toFile = cache.getUrl(url);
				cache.setPath(url, toFile);
		
				Intent download = new Intent(this, FileDownloader.class);
				download.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", url); 
				download.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", cache.getPath(url));
				// The downloader is asked for audio types through the Accept header.
				download.putExtra("com.mivorio.dev57219.app241716.extra.ACCEPT_HEADER", "audio/*");
				download.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", autoPlay);
				// The downloader is always told not to overwrite, whatever the caller passed.
				download.putExtra("com.mivorio.dev57219.app241716.extra.OVERWRITE", false);
				
				// Keep specific mime types out
				ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
				// text/html is the only type listed as unacceptable for the downloader.
				unacceptableMimeTypes.add("text/html");
				download.putStringArrayListExtra("com.mivorio.dev57219.app241716.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
				startService(download);
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Only a DOWNLOADING item gets a CANCEL request to the downloader; a QUEUED item and every
	 * other state are left as they are, and the CANCELLED state is set later when the downloader's
	 * broadcast arrives.
	 */
	public final void cancelDownload(final String url) {
		if (cache != null && url != null && url.length() > 0) {
			CacheState cacheState = cache.getState(url);
			if (cacheState == CacheState.QUEUED) {
				// this item is still sitting in the queue
				
			} else if (cacheState == CacheState.DOWNLOADING) {
				// The intent carries the CANCEL action, no data URI and the downloader as explicit
				// component.
				Intent cancelDownload = new Intent("com.mivorio.dev57219.app241716.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
				cancelDownload.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", url);
				startService(cancelDownload);
			}
		}
		
	}

	/**
	 * The broadcast methods below re-send worker results under AudioCache actions, each with the
	 * DEFAULT category.
	 */
	final void broadcastLoaded(final String file) {
		Intent loadFile = new Intent();
		loadFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.LOADED");
		loadFile.addCategory(Intent.CATEGORY_DEFAULT);
		loadFile.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
		sendBroadcast(loadFile);
	}
	
	final void broadcastSaved(final String file) {
		Intent saveFile = new Intent();
		saveFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.SAVED");
		saveFile.addCategory(Intent.CATEGORY_DEFAULT);
		saveFile.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
		sendBroadcast(saveFile);
	}
	
	/**
	 * Error broadcasts put the name under the FILE key rather than FILENAME.
	 */
	final void broadcastFileError(final String file) {
		Intent errorFile = new Intent();
		errorFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.ERROR");
		errorFile.addCategory(Intent.CATEGORY_DEFAULT);
		errorFile.putExtra("com.mivorio.dev57219.app241716.extra.FILE", file);
		sendBroadcast(errorFile);
	}
	
	final void broadcastCancelled(final String file) {
		Intent cancelFile = new Intent();
		cancelFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.CANCELLED");
		cancelFile.addCategory(Intent.CATEGORY_DEFAULT);
		cancelFile.putExtra("com.mivorio.dev57219.app241716.extra.FILENAME", file);
		sendBroadcast(cancelFile);
	}
	
	/**
	 * Generic error with an empty FILE value, used when a worker reports no message.
	 */
	final void broadcastError() {
		Intent errorFile = new Intent();
		errorFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.ERROR");
		errorFile.addCategory(Intent.CATEGORY_DEFAULT);
		errorFile.putExtra("com.mivorio.dev57219.app241716.extra.FILE", "");
		sendBroadcast(errorFile);
	}

	/**
	 * Here FILE carries the failing URL and ERROR_MESSAGE the downloader's text.
	 */
	final void broadcastErrorMessage(final String url, final String msg) {
		Intent errorFile = new Intent();
		errorFile.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.ERROR");
		errorFile.addCategory(Intent.CATEGORY_DEFAULT);
		errorFile.putExtra("com.mivorio.dev57219.app241716.extra.ERROR_MESSAGE", msg);
		errorFile.putExtra("com.mivorio.dev57219.app241716.extra.FILE", url);
		sendBroadcast(errorFile);
	}

	final void broadcastDownloading(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}

	/**
	 * The state goes out as its enum name, so a receiver can rebuild it with CacheState.valueOf.
	 */
	final void broadcastStatusChange(final String url, final CacheState cacheState) {
		Intent statusIntent = new Intent();
		statusIntent.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.STATUS_CHANGE");
		statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
		statusIntent.putExtra("com.mivorio.dev57219.app241716.extra.STATUS", cacheState.name());
		statusIntent.putExtra("com.mivorio.dev57219.app241716.extra.FILE", url);
		sendBroadcast(statusIntent);
	}

	/**
	 * autoPlay is passed on as received from the downloader.
	 */
	final void broadcastDownloaded(final String fromUri, final String toPath, final boolean autoPlay) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", toPath);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);
	}

	final void broadcastDeleted(final String fromUri, final String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}
	
	
	/**
	 * Turns downloader broadcasts into cache state changes and AudioCache broadcasts; every branch
	 * acts only for a non-empty URI that the current map reports as loaded, so results for other
	 * URLs are ignored.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;
		
		public FileDownloaderReceiver(final AudioCacheService service) {
			super();
			this.service = service;
		}


		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// Progress start: state DOWNLOADING plus a broadcast with the target path.
			if ("com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String fromUri = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0 && service.cache.isLoaded(fromUri)) {
					String toPath = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.TO_PATH");
					service.cache.setState(fromUri, CacheState.DOWNLOADING);
					service.broadcastDownloading(fromUri, toPath);
				}
			}
			// An intent has a single action, so only one of the branches below runs for it.
			if ("com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String fromUri = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0 && service.cache.isLoaded(fromUri)) {
					String toPath = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.TO_PATH");
					// The item is marked cached before its state becomes DOWNLOADED.
					service.cache.setCached(fromUri, true);
					service.cache.setState(fromUri, CacheState.DOWNLOADED);
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", false);
					service.broadcastDownloaded(fromUri, toPath, autoPlay);
				}
			} else if ("com.mivorio.dev57219.app241716.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String fromUri = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0 && service.cache.isLoaded(fromUri)) {
					// Cancellation only updates the state; no AudioCache broadcast follows.
					service.cache.setState(fromUri, CacheState.CANCELLED);
				}
			} else if ("com.mivorio.dev57219.app241716.FileDownloader.broadcast.ERROR".equals(action)) {
				String fromUri = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0 && service.cache.isLoaded(fromUri)) {
					service.cache.setState(fromUri, CacheState.ERROR);
					// always send an error message
					String errorMessage = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.ERROR_MESSAGE");
					// A non-empty downloader message is forwarded with the URL, otherwise the
					// generic error goes out.
					if (errorMessage != null && errorMessage.length() > 0) {
						service.broadcastErrorMessage(fromUri, errorMessage);
					} else {
						service.broadcastError();
					}
				}
			}
		}
	}
	
	
	/**
	 * Each of the three saver outcomes does the same bookkeeping for the file currently saving:
	 * broadcast, clear the save state, then start any pending load, so requestLoad's
	 * save-then-load sequence continues even after a cancelled or failed save.
	 */
	public class AudioCacheSaverReceiver extends android.content.BroadcastReceiver {
		final AudioCacheService service;
		
		public AudioCacheSaverReceiver(final AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
				if (file != null) {
					if (file.equals(service.savingFile)) {
						service.broadcastSaved(file);
						service.saving = false;
						service.savingFile = "";
						if (service.pendingFile != null && service.pendingFile.length() > 0) {
							service.startLoading(service.pendingFile);
							// startLoading clears pendingFile itself when it runs; this second
							// clear covers the case where its guards skipped the load.
							service.pendingFile = "";
						}
					}
				}
			} else if ("com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
				if (file != null) {
					if (file.equals(service.savingFile)) {
						service.broadcastCancelled(file);
						service.saving = false;
						service.savingFile = "";
						if (service.pendingFile != null && service.pendingFile.length() > 0) {
							service.startLoading(service.pendingFile);
							service.pendingFile = "";
						}
					}
				}
			} else if ("com.mivorio.dev57219.app241716.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				// just send an error message
				String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
				if (file != null) {
					if (file.equals(service.savingFile)) {
						service.broadcastError();
						service.saving = false;
						service.savingFile = "";
						if (service.pendingFile != null && service.pendingFile.length() > 0) {
							service.startLoading(service.pendingFile);
							service.pendingFile = "";
						}
					}
				}
			}
		}
	}

	/**
	 * A LOADED result for the file being loaded replaces the whole map; cancel and error results
	 * only clear the load state and broadcast.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;
		
		public AudioCacheLoaderReceiver(final AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
				String action = intent.getAction();
				if ("com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.LOADED".equals(action)) {
					String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
					if (file != null && file.equals(service.loadingFile)) {
						// cacheFile is updated so requestLoad comparisons and the final save in
						// onDestroy use the new file.
						service.cacheFile = file;
						// The previous map and the listener attached to it are discarded with this
						// assignment.
						service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev57219.app241716.extra.AUDIO_CACHE");
						if (file.equals(service.pendingFile)) {
							service.pendingFile = "";
						}

						// The new map gets a LoaderCacheListener built around this receiver.
						service.cache.addListener(new LoaderCacheListener(this));
						service.broadcastLoaded(file);
						service.loading = false;
						service.loadingFile = "";
					}
				} else if ("com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
					String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
					if (file != null) {
						if (file.equals(service.loadingFile)) {
							// The old map and cacheFile stay in place after a cancelled load.
							service.broadcastCancelled(file);
							service.loading = false;
							service.loadingFile = "";
						}
					}
				} else if ("com.mivorio.dev57219.app241716.AudioCacheLoader.broadcast.ERROR".equals(action)) {
					// just send an error message
					String file = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FILENAME");
					if (file != null) {
						if (file.equals(service.loadingFile)) {
							service.broadcastError();
							service.loading = false;
							service.loadingFile = "";
						}
					}
				}
			}
		}

	/**
	 * Loads the given cache file, saving the current one first if another file is loaded.
	 */
	public final void requestLoad(final String file) {
		// Example: with cacheFile "a.dat", requesting "b.dat" sets pendingFile to "b.dat" and
		// saves "a.dat"; when the saver reports on "a.dat" the receiver loads "b.dat", and a
		// LOADED result makes "b.dat" the new cacheFile.
		if (file != null && file.length() > 0) {
			// With nothing loaded yet the file is loaded directly, with no save first.
			if (cacheFile == null || cacheFile.length() == 0) {
				startLoading(file);// load this
			} else if (!file.equals(cacheFile)) {
				pendingFile = file;
				startSaving(cacheFile);
			} else {
				// loaded already
				pendingFile = "";
			}
		}
	}

	@Override
	public final void addListener(final CacheListener cacheListener) {
		// Only stores the listener on the service; the map's own listener stays the one set in
		// onCreate or by the loader receiver.
		this.cacheListener = cacheListener;
	}

	@Override
	public final String getDirectory() {
		// The delegating methods below return "", false, NONE or CacheItem.empty() when there is
		// no map, and the setters do nothing then.
		return cache != null ? cache.getDirectory() : "";
	}
	
	@Override
	public final boolean isLoaded(final String url) {
		boolean result = false;
		if (cache != null) {
			result = cache.isLoaded(url);
		}
		return result;
	}

	@Override
	public final boolean isActive(final String url) {
		boolean result = false;
		if (cache != null) {
			result = cache.isActive(url);
		}
		return result;
	}

	@Override
	public final String getUrl(final String id) {
		String key = "";
		if (cache != null) {
			// Gives the target path that startDownload stores for a URL.
			key = cache.getUrl(id);
		}
		return key;
	}

	@Override
	public final void setPath(final String id, final String path) {
		if (cache != null) {
			cache.setPath(id, path);
		}
	}

	@Override
	public final void setState(final String id, final CacheState state) {
		if (cache != null) {
			cache.setState(id, state);
		}
	}

	@Override
	public final void setCached(final String id, final boolean isCached) {
		if (cache != null) {
			cache.setCached(id, isCached);
		}
	}

	@Override
	public final CacheState getState(String id) {
		CacheState state = CacheState.NONE;
		if (cache != null) {
			state = cache.getState(id);
		}
		return state;
	}

	@Override
	public final void setProgress(String id, int progress) {
		if (cache != null) {
			cache.setProgress(id, progress);
		}
	}

	@Override
	public final void setProgressState(String id, int progress,
			CacheState state) {
		if (cache != null) {
			// Progress and state are passed to the map in one call.
			cache.setProgressState(id, progress, state);
		}
	}

	@Override
	public final String getPath(String id) {
		String result = "";
		if (cache != null) {
			result = cache.getPath(id);
		}
		return result;
	}

	@Override
	public final String getTitle(String id) {
		String result = "";
		if (cache != null) {
			result = cache.getTitle(id);
		}
		return result;
	}

	@Override
	public final CacheItem getCacheItem(String id) {
		CacheItem result;
		if (cache != null) {
			result = cache.getCacheItem(id);
		} else {
			// Without a map callers still get a CacheItem rather than null.
			result = CacheItem.empty();
		}
		return result;
		
	}
}
