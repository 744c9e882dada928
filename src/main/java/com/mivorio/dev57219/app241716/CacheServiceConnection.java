package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to AudioCacheService and immediately asks it to load "Audio25110_cache.dat".
 */
final class CacheServiceConnection implements ServiceConnection {
    final Audio25110 audio;
    
    CacheServiceConnection(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.audio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.audio.cacheServiceBound = true;
        this.audio.audioCacheService.requestLoad("Audio25110_cache.dat");
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        // The flag is cleared before stopCacheTicker runs, so that code sees the service as
        // unbound.
        this.audio.cacheServiceBound = false;
        this.audio.stopCacheTicker();
    }
}
