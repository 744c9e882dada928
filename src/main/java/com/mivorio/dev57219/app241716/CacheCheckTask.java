/*
 * Runs on a background thread to bring the cache service's per-item cached flags and play states
 * in line with the playlist and the playback service. On the UI thread it then refreshes the list
 * adapter if anything changed. doInBackground passes a Boolean to onPostExecute. With a playback
 * service present, it clears expired entries, starts downloads for queued items, resets stale
 * playing or streaming states and marks the current item. Without one, it only clears expired
 * entries. Cancellation is checked before each item.
 */
package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Checks the cache in a background task to see whether anything needs to be updated
 * on the screen.
 */
final class CacheCheckTask extends AsyncTask {
    /**
     * Must be assigned before execute. doInBackground reads it, and its playlist and services,
     * from the worker thread without a null check.
     */
    Audio25110 audio;

    @Override
    protected final Object doInBackground(final Object[] args) {
        // Becomes true on any write to a cache flag or state. For example, a run that clears one
        // expired item and touches nothing else returns true.
        boolean dataChanged = false;
        // With no playlist or no cache service there is nothing to reconcile, so false is returned
        // and onPostExecute skips the refresh.
        if (audio.playlist == null || audio.audioCacheService == null) {
            return new Boolean(dataChanged);
        }
        // Both flags are read once per run, so every item in the loop sees the same settings.
        final boolean clearAfterPlay = FeatureFlags.isCacheReadable();
        final boolean preLoadAll = FeatureFlags.isCacheWritable();
        if (audio.audioService != null) {
            final boolean isPlaylistLoaded = audio.playlist.matches(audio.audioService.getPlaylist());
            // When the service holds a different playlist, currentItem is the empty item, so
            // isCurrent is false for every item and no state is forced below.
            AudioItem currentItem = isPlaylistLoaded ? audio.audioService.getCurrentItem() : AudioItem.emptyItem();
            final int size = audio.playlist.size();
            for (int i = 0; i < size; i ++) {
                // Stopping early keeps the changes already written; onPostExecute then skips the
                // refresh because isCancelled is true.
                if (isCancelled()) {
                    break;
                }
                final AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                final String key = item.getId();
                final boolean isCurrent = item.isSameItem(currentItem);
                // Items the cache service hasn't loaded skip these checks but can still be marked
                // by the current-item block below.
                if (audio.audioCacheService.isLoaded(key)) {
                    final CacheItem result = audio.audioCacheService.getCacheItem(key);
                    if (result.isCached()) {
                        // With clear-after-play on, expired items that isCached reports
                        // are left in place.
                        if (!clearAfterPlay || !audio.isCached(key)) {
                            // Clear expired items.
                            audio.audioCacheService.setCached(key, false);
                            dataChanged = true;
                        }
                        
                    }
                    final CacheState state = result.getState();
                    // Starting a download doesn't set dataChanged, so a run that only queues
                    // downloads doesn't refresh the list.
                    if (preLoadAll && state == CacheState.QUEUED) {
                        // Cache it if we're caching everything
                        if (item.isCacheable() && !item.getSource().isLocal()) {
                            audio.audioCacheService.startDownload(item.getId(), false, false);
                        }
                    }
                    else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Reset the playing and streaming state to "stopped" if the playlist
                        // isn't loaded in the service or the item isn't the current item.
                        if (!isPlaylistLoaded || !isCurrent) {
                            audio.audioCacheService.setState(key, CacheState.STOPPED);
                            dataChanged = true;
                        }
                    }
                }
                // Make sure the current item is marked as playing, streaming or paused.
                if (isPlaylistLoaded && isCurrent) {
                    if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isBuffering()) {
                            audio.audioCacheService.setState(key, CacheState.STREAMING);
                            dataChanged = true;
                        }
                        else {
                            audio.audioCacheService.setState(key, CacheState.PLAYING);
                            dataChanged = true;
                        }
                    }
                    else if (audio.audioService.isPaused()) {
                        audio.audioCacheService.setState(key, CacheState.PAUSED);
                        dataChanged = true;
                    }
                }
            }
        }
        else {
            // If the service is not running we still need to update the cache.
        	final int size = audio.playlist.size();
            for (int i = 0; i < size; i ++) {
                if (isCancelled()) {
                    break;
                }
                final AudioItem item = audio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                final String key = item.getId();

                // Clear expired items
                if (audio.audioCacheService.isLoaded(key)
                && audio.audioCacheService.getCacheItem(key).isCached()) {
                    if (!clearAfterPlay || !audio.isCached(key)) {
                        audio.audioCacheService.setCached(key, false);
                        dataChanged = true;
                    }
                }
            }
        }
        return new Boolean(dataChanged);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean dataChanged = (Boolean) result;
        // The cast and unboxing rely on doInBackground returning a Boolean on every path.
        if (!isCancelled() && dataChanged) {
            // The adapter is refreshed only if one is set.
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
