package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads this activity's own cache file.
 */
final class CacheServiceConnectionAlt implements ServiceConnection
{
	final Audio25108 activity;

	CacheServiceConnectionAlt(Audio25108 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.cacheService = (AudioCacheService)((LocalBinder)service).getService();
		activity.cacheBound = true;
		// The per-activity file keeps cache records separate between activities.
		activity.cacheService.requestLoad("Audio25108_cache.dat");
		Audio25108.refreshPlaybackOptions();
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0)
	{
		activity.cacheBound = false;
		// Lets the activity drop its service reference.
		activity.onCacheServiceLost();
		Audio25108.refreshPlaybackOptions();
	}
}
