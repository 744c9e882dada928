/*
 * Handles binding to the cache service. On connect it stores the service, sets the bound flag and
 * asks the service to load the named cache file. On disconnect it clears the flag and stops the
 * cache ticker.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Audio25110 audio;
    CacheConnection(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.requestLoad("Audio25110_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheServiceBound = false;
        // The bound flag is cleared and the cache ticker stopped; audioCacheService keeps its last
        // reference.
        audio.stopCacheTicker();
    }
}
