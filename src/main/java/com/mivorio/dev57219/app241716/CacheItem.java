/*
 * Plain mutable record of one cache entry: package code sets its fields directly, and a new
 * instance has an empty path and title, progress 0, not cached and state NONE.
 */
package com.mivorio.dev57219.app241716;

/**
 * One entry of the audio cache: where the downloaded file is, whether it is there, the entry's
 * state and the saved play position.
 */
final class CacheItem {
	String path = "";
	String title = "";
	int progress;
	boolean cached;
	CacheState state = CacheState.NONE;

	/**
	 * A new entry with no file and state NONE, for ids the cache does not hold.
	 */
	static CacheItem empty() {
		return new CacheItem();
	}

	final boolean isCached() {
		return cached;
	}

	final CacheState getState() {
		return state;
	}
}
