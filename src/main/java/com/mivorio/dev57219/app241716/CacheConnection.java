package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Audio25109 audio;
    CacheConnection(Audio25109 audio) {this.audio = audio;}

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheServiceBound = true;
        // The cache index is loaded as soon as the service connects, from a file named after this
        // class.
        audio.cacheService.loadIndex("Audio25109_cache.dat");
        Audio25109.loadPlayOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheServiceBound = false;
        // The bound flag and cache state are cleared on disconnect; cacheService keeps its last
        // reference.
        audio.clearCacheState();
        Audio25109.loadPlayOrder();
    }
}
