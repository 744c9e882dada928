package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

//
// Service connection for the cache service, used to manage current state
// when it connects/disconnects
//
final class CacheServiceConnection3 implements ServiceConnection
	{
	final Audio25110 audio;

	CacheServiceConnection3(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder)
		{
		//
		// Grab the binding and the bound service interface
		//
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
		// cacheServiceBound follows the cache service connection: set here, cleared on disconnect.
		audio.cacheServiceBound = true;
		// The cache is always loaded from the fixed file name "Audio25110_cache.dat".
		audio.audioCacheService.requestLoad("Audio25110_cache.dat");
		}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
		{
		audio.cacheServiceBound = false;
		audio.stopCacheTicker();
		}
	}
