/*
 * Links the activity to the cache service. On connect it stores the service, marks it bound and
 * requests a load from the named data file. On disconnect it unsets the flag and halts the cache
 * ticker.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection
{
	final Audio25110 activity;

	CacheServiceConnectionAlt(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		// The service is asked to load only after the bound flag is set.
		activity.audioCacheService.requestLoad("Audio25110_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheServiceBound = false;
		// Lets the activity stop its cache ticker.
		activity.stopCacheTicker();
	}
}
