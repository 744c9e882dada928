/*
 * Main-thread callback holding one entry's url and file path; it updates the service's entry first
 * and only then broadcasts the deletion.
 */
package com.mivorio.dev57219.app241716;

/**
 * Run once a cached file is deleted: marks its entry not cached and READY, and broadcasts DELETED.
 */
final class FileDeletedCallback implements Runnable {
	final AudioCacheService service;
	final String url;
	final String path;

	FileDeletedCallback(final AudioCacheService service, final String url, final String path) {
		this.service = service;
		this.url = url;
		this.path = path;
	}

	@Override
	public final void run() {
		// Flag and state are updated before the broadcast, so the DELETED broadcast goes out after
		// the entry is already marked not cached and READY.
		service.setCached(url, false);
		service.setState(url, CacheState.READY);
		service.broadcastDeleted(url, path);
	}
}
