/*
 * Plain enum; the constant names travel in broadcasts and the saved cache, so renaming one changes
 * what is sent and stored.
 */
package com.mivorio.dev57219.app241716;

/**
 * State of one cache entry, from its download to its playback. AudioCacheService broadcasts the
 * constant names, and the saved cache stores them.
 */
enum CacheState {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
