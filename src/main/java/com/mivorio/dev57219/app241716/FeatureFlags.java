/*
 * Compile-time constants combined by three static checks; readable and writable each also require
 * CACHE_ALLOWED, so setting CACHE_ALLOWED to false turns all three checks false.
 */
package com.mivorio.dev57219.app241716;

/**
 * Build-time switches of the audio cache.
 */
final class FeatureFlags {
	private static final boolean CACHE_ALLOWED = true;
	private static final boolean CACHE_READABLE = true;
	private static final boolean CACHE_WRITABLE = true;

	private FeatureFlags() {
	}

	/**
	 * @return true if tracks may be downloaded to and deleted from the cache
	 */
	static boolean isCacheAllowed() {
		return CACHE_ALLOWED;
	}

	/**
	 * @return true if cached files may be played; when false, cached flags are cleared
	 */
	static boolean isCacheReadable() {
		return CACHE_ALLOWED && CACHE_READABLE;
	}

	/**
	 * @return true if queued tracks are downloaded
	 */
	static boolean isCacheWritable() {
		return CACHE_ALLOWED && CACHE_WRITABLE;
	}
}
