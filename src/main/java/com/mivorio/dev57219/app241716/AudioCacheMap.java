/*
 * Holds per-track cache entries behind synchronized methods. Setters create entries on demand
 * through item(), while readers fall back to CacheItem.empty() without storing it. setState tells
 * the single listener only when the state really changes. Download targets are derived from the
 * track URL by getUrl and placed under the fixed directory. The map travels as a Parcel, and
 * writeToParcel and AudioCacheMapCreator must write and read the same field order.
 */
package com.mivorio.dev57219.app241716;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

/**
 * The audio cache: an entry per track id (the track's URL). Setting anything on an unknown id
 * creates its entry. The methods are synchronized because the cache tasks change entries from a
 * background thread. The listener is not parcelled.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
	/**
	 * Shared empty cache; AudioCacheService replaces it with a map of its own.
	 */
	static final AudioCacheMap DEFAULT = new AudioCacheMap();

	/**
	 * Package-visible so that AudioCacheLoader can fill a new map and AudioCacheSaver can walk
	 * this one under the map's own lock.
	 */
	final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	/**
	 * Fixed at construction: "audio_cache" in the temporary folder, which Android points at the
	 * app's cache folder, so a map built without a context knows it too.
	 */
	private final String directory = new File(System.getProperty("java.io.tmpdir"), "audio_cache").getPath();
	private CacheListener listener;

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new AudioCacheMapCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(final Parcel out, final int flags) {
		// The count goes first, and the creator reads it to know how many entries follow, each in
		// the order id, path, title, progress, cached, state.
		out.writeInt(items.size());
		for (String trackId : items.keySet()) {
			CacheItem item = items.get(trackId);
			out.writeString(trackId);
			out.writeString(item.path);
			out.writeString(item.title);
			out.writeInt(item.progress);
			// cached is written as 1 or 0, and the creator reads any nonzero int back as true.
			out.writeInt(item.cached ? 1 : 0);
			out.writeString(item.state.name());
		}
	}

	/**
	 * The entry for the id, created if missing.
	 */
	private CacheItem item(final String trackId) {
		// This is called only from synchronized methods, so the check and the insert both happen
		// under the map's lock.
		CacheItem item = items.get(trackId);
		if (item == null) {
			item = new CacheItem();
			items.put(trackId, item);
		}
		return item;
	}

	@Override
	public synchronized void addListener(final CacheListener cacheListener) {
		// One listener; null detaches it.
		listener = cacheListener;
	}

	@Override
	public synchronized boolean isLoaded(final String trackId) {
		// True for any entry a setter has created, even one whose download never finished;
		// isActive is the check for a downloaded file.
		return items.containsKey(trackId);
	}

	/**
	 * @return true if the entry holds a downloaded file
	 */
	@Override
	public synchronized boolean isActive(final String trackId) {
		CacheItem item = items.get(trackId);
		return item != null && item.cached;
	}

	@Override
	public synchronized CacheItem getCacheItem(final String trackId) {
		CacheItem item = items.get(trackId);
		// The empty item is not stored, so reading an unknown id leaves isLoaded false.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public synchronized CacheState getState(final String trackId) {
		return getCacheItem(trackId).state;
	}

	@Override
	public synchronized String getPath(final String trackId) {
		return getCacheItem(trackId).path;
	}

	@Override
	public synchronized String getTitle(final String trackId) {
		return getCacheItem(trackId).title;
	}

	/**
	 * @return the file under getDirectory() that a download of the url goes to; the hash of the
	 * url keeps apart urls that end in the same file name
	 */
	@Override
	public String getUrl(final String trackId) {
		// For example, a url ending in "song.mp3" gives the hex of the url's hashCode followed by
		// "_song.mp3"; a negative hash prints as eight hex digits because toHexString treats it as
		// unsigned. This method is not synchronized, since it reads only the final directory and
		// its argument.
		String name = Integer.toHexString(trackId.hashCode()) + "_" + URLUtil.guessFileName(trackId, null, null);
		return new File(directory, name).getPath();
	}

	@Override
	public String getDirectory() {
		return directory;
	}

	@Override
	public synchronized void setCached(final String trackId, final boolean cached) {
		item(trackId).cached = cached;
	}

	@Override
	public synchronized void setState(final String trackId, final CacheState cacheState) {
		CacheItem item = item(trackId);
		// Setting the same state twice notifies nobody, and the listener runs while the map's lock
		// is held.
		if (item.state != cacheState) {
			item.state = cacheState;
			if (listener != null) {
				listener.onStateChanged(trackId, cacheState);
			}
		}
	}

	@Override
	public synchronized void setPath(final String trackId, final String path) {
		item(trackId).path = path;
	}

	@Override
	public synchronized void setProgress(final String trackId, final int progress) {
		item(trackId).progress = progress;
	}

	@Override
	public synchronized void setProgressState(final String trackId, final int progress, final CacheState cacheState) {
		// Progress is set before the state, so a listener told of the new state already reads the
		// new progress; the nested synchronized calls re-enter the same lock.
		setProgress(trackId, progress);
		setState(trackId, cacheState);
	}

	static final class AudioCacheMapCreator implements Parcelable.Creator<AudioCacheMap> {
		@Override
		public AudioCacheMap createFromParcel(final Parcel in) {
			AudioCacheMap map = new AudioCacheMap();
			for (int i = in.readInt(); i > 0; i--) {
				String trackId = in.readString();
				CacheItem item = new CacheItem();
				item.path = in.readString();
				item.title = in.readString();
				item.progress = in.readInt();
				item.cached = in.readInt() != 0;
				item.state = CacheState.valueOf(in.readString());
				map.items.put(trackId, item);
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(final int size) {
			return new AudioCacheMap[size];
		}
	}
}
