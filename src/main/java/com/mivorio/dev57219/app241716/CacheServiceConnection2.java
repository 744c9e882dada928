package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads this activity's own cache file.
 */
final class CacheServiceConnection2 implements ServiceConnection
{
	final Audio24906 activity;

	CacheServiceConnection2(Audio24906 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
							  IBinder service)
	{
		this.activity.cacheService = (AudioCacheService)((LocalBinder)service).getService();
		this.activity.cacheBound = true;
		// The file name is per activity, so separate activities keep separate cache records.
		this.activity.cacheService.requestLoad("Audio24906_cache.dat");
		Audio24906.refreshPlaybackOptions();
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0)
	{
		this.activity.cacheBound = false;
		// The activity is told the service is gone so it can drop its reference.
		this.activity.onCacheServiceLost();
		Audio24906.refreshPlaybackOptions();
	}
}
