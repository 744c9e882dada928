package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to AudioCacheService and immediately asks it to load "Audio24900_cache.dat".
 */
final class CacheServiceConnection implements ServiceConnection {
    final Audio24900 audio;
    
    CacheServiceConnection(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.audio.cacheService = (AudioCacheService)((LocalBinder)binder).getService();
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.requestLoad("Audio24900_cache.dat");
        Audio24900.getPlaybackOptions();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        // The flag is cleared before onCacheServiceLost runs, so that code sees the service as
        // unbound.
        this.audio.cacheServiceBound = false;
        Audio24900.onCacheServiceLost(this.audio);
        Audio24900.getPlaybackOptions();
    }
}
