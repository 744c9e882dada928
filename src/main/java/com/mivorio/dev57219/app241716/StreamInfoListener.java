/*
 * Callback for a live stream's status updates.
 */
package com.mivorio.dev57219.app241716;

/**
 * Receives a live stream's status on the UI thread; StreamInfo.emptyInfo() when there is none.
 */
interface StreamInfoListener {
	void onStreamInfo(StreamInfo streamInfo);
}
