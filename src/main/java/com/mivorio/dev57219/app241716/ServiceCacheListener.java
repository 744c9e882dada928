/*
 * Adapts CacheListener to AudioCacheService, passing each track id and its new cache state to
 * broadcastStatusChange unchanged.
 */
package com.mivorio.dev57219.app241716;

/**
 * Reports the state changes of the service's cache as STATUS_CHANGE broadcasts.
 */
final class ServiceCacheListener implements CacheListener {
	final AudioCacheService service;

	ServiceCacheListener(final AudioCacheService service) {
		this.service = service;
	}

	@Override
	public final void onStateChanged(final String trackId, final CacheState cacheState) {
		service.broadcastStatusChange(trackId, cacheState);
	}
}
