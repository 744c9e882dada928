/*
 * Reconciles each playlist item's cache record with the playback service on a background thread.
 * It clears cached flags, starts queued downloads, and sets PLAYING, STREAMING, PAUSED or STOPPED
 * states. The Boolean result reports whether any record changed, and onPostExecute then redraws
 * the list on the UI thread. The activity field must be assigned before execute, because
 * doInBackground dereferences it at once.
 */
package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	Audio25110 activity;

	// Brings the cache state of each playlist item in line with the current playback
	@Override
	protected final Boolean doInBackground(Void... params)
	{
		// With no playlist or no cache service, it returns false and nothing is touched, so the
		// list is not redrawn.
		if(activity.playlist == null || activity.audioCacheService == null)
		{
			return false;
		}
		boolean restrictToWifi = FeatureFlags.isCacheReadable();
		boolean cacheQueue = FeatureFlags.isCacheWritable();
		boolean cacheInfoChanged = false;
		if(activity.audioService != null)
		{
			// If the service is playing some other playlist, currentItem is the empty item. No
			// entry then counts as current, and every PLAYING or STREAMING record becomes STOPPED.
			boolean audioLoaded = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
			AudioItem currentItem = audioLoaded ? activity.audioService.getCurrentItem() : AudioItem.emptyItem();
			// isCancelled is checked on every pass, so a cancelled task stops early and returns
			// the changes made so far.
			for(int i = 0, ic = activity.playlist.size(); i < ic && !isCancelled(); i++)
			{
				AudioItem audioItem = activity.playlist.getItem(i);
				if(audioItem != null)
				{
					String audioFile = audioItem.getId();
					boolean currentFile = audioItem.isSameItem(currentItem);
					if(activity.audioCacheService.isLoaded(audioFile))
					{
						CacheItem cache = activity.audioCacheService.getCacheItem(audioFile);
						if(cache.isCached())
						{
							// A cached flag survives only when the isCacheReadable flag is on and
							// the activity's isCached check passes. With the flag off, every
							// cached record is cleared.
							if(!(restrictToWifi && activity.isCached(audioFile)))
							{
								activity.audioCacheService.setCached(audioFile, false);
								cacheInfoChanged = true;
							}
						}
						CacheState cacheState = cache.getState();
						// Queued downloads start only when isCacheWritable is on and the item is
						// cacheable and not local. Starting one does not set cacheInfoChanged.
						if(cacheQueue && cacheState == CacheState.QUEUED)
						{
							if(audioItem.isCacheable() && !audioItem.getSource().isLocal())
							{
								activity.audioCacheService.startDownload(audioItem.getId(), false, false);
							}
						}
						else if(cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
						{
							if(!audioLoaded || !currentFile)
							{
								activity.audioCacheService.setState(audioFile, CacheState.STOPPED);
								cacheInfoChanged = true;
							}
						}
					}
					// This runs after the stale-state check and whether or not the record was
					// loaded. Playing while buffering gives STREAMING, playing otherwise gives
					// PLAYING, and paused gives PAUSED. Any other service state leaves the record
					// unchanged.
					if(audioLoaded && currentFile)
					{
						if(activity.audioService.isPlaying())
						{
							if(activity.audioService.isBuffering())
							{
								activity.audioCacheService.setState(audioFile, CacheState.STREAMING);
								cacheInfoChanged = true;
							}
							else
							{
								activity.audioCacheService.setState(audioFile, CacheState.PLAYING);
								cacheInfoChanged = true;
							}
						}
						else if(activity.audioService.isPaused())
						{
							activity.audioCacheService.setState(audioFile, CacheState.PAUSED);
							cacheInfoChanged = true;
						}
					}
				}
			}
		}
		else
		{
			// With no playback service bound, only cached flags are reconciled and playback states
			// are left as they are.
			for(int i = 0, ic = activity.playlist.size(); i < ic && !isCancelled(); i++)
			{
				AudioItem audioItem = activity.playlist.getItem(i);
				if(audioItem != null)
				{
					String audioFile = audioItem.getId();
					if(activity.audioCacheService.isLoaded(audioFile))
					{
						CacheItem cache = activity.audioCacheService.getCacheItem(audioFile);
						if(cache.isCached())
						{
							if(!(restrictToWifi && activity.isCached(audioFile)))
							{
								activity.audioCacheService.setCached(audioFile, false);
								cacheInfoChanged = true;
							}
						}
					}
				}
			}
		}
		return cacheInfoChanged;
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Boolean cacheInfoChanged)
	{
		// A cancelled task skips the redraw even if records changed.
		if(!isCancelled() && cacheInfoChanged)
		{
			BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
			if(listAdapter != null)
			{
				listAdapter.notifyDataSetChanged();
			}
		}
	}

}
