package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

//
// This class is used to check the state of cached items from the background
//
final class CacheStateSyncTask extends AsyncTask
	{
	/**
	 * Must be set before execute(); doInBackground uses it without a null check.
	 */
	Audio25110 audio;

	@Override
	protected final Object doInBackground(Object[] objects)
		{
		// Becomes true only when a cached flag or state was changed; onPostExecute refreshes the
		// list only then.
		boolean itemUpdated = false;
		if (audio.playlist != null && audio.audioCacheService != null)
			{
			// Read once per run, so a flag change during the scan applies on the next run.
			boolean cacheReadable = FeatureFlags.isCacheReadable();
			boolean cacheWritable = FeatureFlags.isCacheWritable();

			if (audio.audioService != null)
				{
				//
				// Find out if we're currently playing an item that was in the playlist
				//
				boolean playerInList = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem currentItem;
				if (playerInList)
					{
					currentItem = audio.audioService.getCurrentItem();
					}
				else
					{
					// currentlyPlaying is only acted on together with playerInList, so this
					// placeholder never drives a state change.
					currentItem = AudioItem.emptyItem();
					}

				int size = audio.playlist.size();
				// Checked per item so a cancel stops the scan early, leaving the remaining items
				// untouched.
				for (int id = 0; id < size && !isCancelled(); id++)
					{
					AudioItem item = audio.playlist.getItem(id);
					if (item != null)
						{
						String itemId = item.getId();
						boolean currentlyPlaying = item.isSameItem(currentItem);
						if (audio.audioCacheService.isLoaded(itemId))
							{
							//
							// We have cache info for this item
							//
							CacheItem cacheItem = audio.audioCacheService.getCacheItem(itemId);

							//
							// Clear the cached flag unless the cache is readable and the
							// cached file is present
							//
							if (cacheItem.isCached() && !(cacheReadable && audio.isCached(itemId)))
								{
								// A missing file, or an unreadable cache, both count as not
								// cached.
								itemUpdated = true;
								audio.audioCacheService.setCached(itemId, false);
								}

							//
							// Clear invalid states and switch queued items to downloading
							//
							CacheState state = cacheItem.getState();
							// Starting a download does not set itemUpdated, so it alone never
							// refreshes the list.
							if (cacheWritable && state == CacheState.QUEUED)
								{
								//
								// We're queued and the cache is writable
								//
								if (item.isCacheable() && !item.getSource().isLocal())
									{
									//
									// Start downloading this item
									//
									audio.audioCacheService.startDownload(item.getId(), false, false);
									}
								}
							else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
								{
								// Any item other than the player's current one that is still
								// PLAYING or STREAMING is set to STOPPED.
								if (!playerInList || !currentlyPlaying)
									{
									//
									// We can't be playing if we're not a playlist item, or
									// this item is not the current item
									//
									itemUpdated = true;
									audio.audioCacheService.setState(itemId, CacheState.STOPPED);
									}
								}
							}

						// Runs even without cache info for the item, so the current item always
						// follows the player state.
						if (playerInList && currentlyPlaying)
							{
							//
							// This is the current item, update to the player state
							//
							if (audio.audioService.isPlaying())
								{
								//
								// The player is playing, so figure out if it's really buffering
								// or really playing
								//
								if (audio.audioService.isBuffering())
									{
									itemUpdated = true;
									audio.audioCacheService.setState(itemId, CacheState.STREAMING);
									}
								else
									{
									itemUpdated = true;
									audio.audioCacheService.setState(itemId, CacheState.PLAYING);
									}
								}
							else if (audio.audioService.isPaused())
								{
								//
								// The player is paused, flag that state
								//
								itemUpdated = true;
								// A player that is neither playing nor paused leaves the current
								// item's state unchanged.
								audio.audioCacheService.setState(itemId, CacheState.PAUSED);
								}
							}
						}
					}
				}
			else
				{
				//
				// Clear the cached flag of items whose cached file is unavailable
				//
				int size = audio.playlist.size();
				// Without a bound player only the cached flag is checked; states are left as they
				// are.
				for (int id = 0; id < size && !isCancelled(); id++)
					{
					AudioItem item = audio.playlist.getItem(id);
					if (item != null)
						{
						String itemId = item.getId();
						if (audio.audioCacheService.isLoaded(itemId))
							{
							CacheItem cacheItem = audio.audioCacheService.getCacheItem(itemId);
							if (cacheItem.isCached() && !(cacheReadable && audio.isCached(itemId)))
								{
								audio.audioCacheService.setCached(itemId, false);
								itemUpdated = true;
								}
							}
						}
					}
				}
			}

		return itemUpdated;
		}

	@Override
	protected final void onCancelled()
		{
		//
		// We don't care about this
		//
		}

	/**
	 * Runs on the UI thread; the list is redrawn only if the task was not cancelled and something
	 * changed.
	 */
	@Override
	protected final void onPostExecute(Object result)
		{
		Boolean itemUpdated = (Boolean) result;
		if (!isCancelled() && itemUpdated.booleanValue())
			{
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null)
				{
				adapter.notifyDataSetChanged();
				}
			}
		}
	}
