/*
 * Connects a cache loaded from file to its service: each state change goes out as a broadcast of
 * the service held by the receiver.
 */
package com.mivorio.dev57219.app241716;

/**
 * Reports the state changes of a cache loaded from file as STATUS_CHANGE broadcasts of the service
 * whose receiver took it in.
 */
final class LoaderCacheListener implements CacheListener {
	final AudioCacheService.AudioCacheLoaderReceiver receiver;

	LoaderCacheListener(final AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onStateChanged(final String trackId, final CacheState cacheState) {
		// Reaches the service through the receiver's service field.
		receiver.service.broadcastStatusChange(trackId, cacheState);
	}
}
