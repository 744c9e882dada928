/*
 * Brings every playlist item's cache record in line with the playback service off the UI thread.
 * It unsets cached flags, kicks off queued downloads, and marks the current item's playing state.
 * It returns true when any record was written, and onPostExecute uses that to notify the list
 * adapter. The caller must set activity first, since doInBackground reads it immediately.
 */
package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask<Void, Void, Boolean>
{
	Audio25110 activity;

	// Brings the cache state of each playlist item in line with the current playback
	@Override
	protected final Boolean doInBackground(Void... params)
	{
		// An early false return means no adapter notification follows.
		if(activity.playlist == null || activity.audioCacheService == null)
		{
			return new Boolean(false);
		}
		boolean restrictToWifi = FeatureFlags.isCacheReadable();
		boolean cacheQueue = FeatureFlags.isCacheWritable();
		boolean cacheInfoChanged = false;
		if(activity.audioService != null)
		{
			// When the loaded playlist differs, currentItem is the empty item. For example, a
			// record left in STREAMING from an earlier session is then set to STOPPED.
			boolean audioLoaded = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
			AudioItem currentItem = audioLoaded ? activity.audioService.getCurrentItem() : AudioItem.emptyItem();
			// The cancellation check on each iteration lets cancel() end the scan partway, keeping
			// changes already written.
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
							// The cached flag is cleared unless both the isCacheReadable flag and
							// activity.isCached(audioFile) are true.
							if(!(restrictToWifi && activity.isCached(audioFile)))
							{
								activity.audioCacheService.setCached(audioFile, false);
								cacheInfoChanged = true;
							}
						}
						CacheState cacheState = cache.getState();
						// A QUEUED record starts a download only if the isCacheWritable flag is on
						// and the item is cacheable with a non-local source. This alone never
						// marks the result changed.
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
					// Applied last, so the current item's state wins over the STOPPED reset above:
					// buffering gives STREAMING, playing gives PLAYING, and paused gives PAUSED.
					// This applies even when its record was not loaded.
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
			// Without the playback service, playback states are not touched; only cached flags are
			// checked.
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
		return new Boolean(cacheInfoChanged);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Boolean cacheInfoChanged)
	{
		// Cancelled tasks never redraw. Otherwise, notifyDataSetChanged makes the list re-read the
		// updated cache records.
		if(!isCancelled() && cacheInfoChanged)
		{
			BaseAdapter listAdapter = ((BaseAdapter)activity.getListAdapter());
			if(listAdapter != null)
			{
				listAdapter.notifyDataSetChanged();
			}
		}
	}

}
