/*
 * Per-download handle shared between the transfer loop and the code that may stop it; progress is
 * passed straight on to the FileDownloader under this listener's url.
 */
package com.mivorio.dev57219.app241716;

/**
 * Hands a download's progress to its FileDownloader; setting cancelled from another thread stops
 * the transfer at its next block.
 */
final class CancelableProgressListener {
	/**
	 * Volatile so a cancel written on another thread is seen by the download loop without any
	 * lock.
	 */
	volatile boolean cancelled;
	final FileDownloader downloader;
	final String url;

	CancelableProgressListener(final FileDownloader downloader, final String url) {
		this.downloader = downloader;
		this.url = url;
	}

	/**
	 * @param totalBytes -1 when the server gives no length
	 */
	final void onProgress(final long bytesSoFar, final long totalBytes) {
		downloader.broadcastProgress(url, bytesSoFar, totalBytes);
	}
}
