/*
 * One-method callback fed with a finished Metadata.
 */
package com.mivorio.dev57219.app241716;

/**
 * Receives a track's metadata on the UI thread once a loader has read it.
 */
interface MetadataListener {
	void onMetadataLoaded(Metadata metadata);
}
