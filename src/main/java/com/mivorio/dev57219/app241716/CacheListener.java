/*
 * Callback interface with one method, fed with a track id and that track's new CacheState.
 */
package com.mivorio.dev57219.app241716;

/**
 * Told by a CacheStore when the state of an entry changes. Called on the thread that made the
 * change.
 */
interface CacheListener {
	void onStateChanged(String trackId, CacheState cacheState);
}
