/*
 * Binds the activity to its cache service. On connect it stores the service, sets
 * cacheServiceBound and asks the service to load its saved data from a named file. On disconnect
 * it clears the flag and stops the cache ticker.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection
{
	final Audio25110 activity;

	CacheServiceConnection2(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
							  IBinder service)
	{
		this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		this.activity.cacheServiceBound = true;
		// The load request is sent again on every reconnection, not just the first.
		this.activity.audioCacheService.requestLoad("Audio25110_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.cacheServiceBound = false;
		// The activity is told the service is gone so it can stop its cache ticker.
		this.activity.stopCacheTicker();
	}
}
