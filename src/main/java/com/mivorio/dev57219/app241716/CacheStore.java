/*
 * Declares a store of per-track cache records keyed by track id strings, with readers for a
 * record's load state, path, title and URL, and writers for its cached flag, state, path and
 * progress.
 */
package com.mivorio.dev57219.app241716;

public abstract interface CacheStore
	{
	public abstract void addListener(CacheListener cacheListener);

	/**
	 * The sync tasks check this before calling getCacheItem for the same id.
	 */
	public abstract boolean isLoaded(String trackId);

	public abstract boolean isActive(String trackId);

	public abstract CacheItem getCacheItem(String trackId);

	public abstract CacheState getState(String trackId);

	public abstract String getPath(String trackId);

	public abstract String getTitle(String trackId);

	public abstract String getUrl(String trackId);

	public abstract String getDirectory();

	public abstract void setCached(String trackId, boolean cached);

	public abstract void setState(String trackId, CacheState cacheState);

	public abstract void setPath(String trackId, String path);

	public abstract void setProgress(String trackId, int progress);

	public abstract void setProgressState(String trackId, int progress, CacheState cacheState);
	}
