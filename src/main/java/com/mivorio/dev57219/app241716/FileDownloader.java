/*
 * Runs queued file downloads on a background worker and reports each stage as a broadcast carrying
 * the source URI. onHandleIntent reads the URI, destination path, accept header, rejected MIME
 * types and overwrite flag from the intent, and downloadFile does the transfer while holding a
 * Wi-Fi lock. onStartCommand runs on the main thread, so it can cancel the running download while
 * onHandleIntent is busy. It does this by setting the shared volatile cancelled flag and the
 * progress listener's own flag. onDestroy sets the same flags.
 */
package com.mivorio.dev57219.app241716;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

	/**
	 * Volatile because it is written on the main thread and read on the worker thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the URI of the most recent download, so that a cancel request can be matched against
	 * it.
	 */
	private volatile String sourceUri;
	CancelableProgressListener progressListener;

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	protected void onHandleIntent(Intent i) {
		// A cancel request was dealt with in onStartCommand and has nothing to download.
		if("com.mivorio.dev57219.app241716.FileDownloader.action.CANCEL".equals(i.getAction())) {
			return;
		}

		String fromUri = i.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
		this.sourceUri=fromUri;
		String toPath = i.getStringExtra("com.mivorio.dev57219.app241716.extra.TO_PATH");
		String acceptHeader = i.getStringExtra("com.mivorio.dev57219.app241716.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes = i.getStringArrayListExtra("com.mivorio.dev57219.app241716.extra.UNACCEPTABLE_MIME_TYPES");
		boolean overwrite = i.getBooleanExtra("com.mivorio.dev57219.app241716.extra.OVERWRITE", true);

		if(fromUri ==null || toPath == null) {
			broadcastError(fromUri, "Invalid Parameters");
			return;
		}

		File result = downloadFile(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
		// Cancellation is checked before the result, so a cancelled run broadcasts CANCELLED and
		// never DOWNLOADED, even if a file was returned.
		if(cancelled) {
			broadcastCancelled(fromUri);
		}
		else if(result != null) {
			boolean autoplay = i.getBooleanExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", false);
			broadcastCompleted(fromUri, result.getAbsolutePath(), autoplay);
		}
	}

	/**
	 * Returns the destination file on success, or when an existing file is kept; it returns null
	 * on an IOException.
	 */
	private File downloadFile(String fromUri, String toPath, String acceptHeader,
	                          Collection unacceptableMimeTypes, boolean overwrite) {

		if(fromUri == null || toPath == null) {
			return null;
		}

		File dest = new File(toPath);
		// If the destination is a directory, a filename is guessed from the URI and the file is
		// placed inside that directory.
		if(dest.isDirectory()) {
			String filename = URLUtil.guessFileName(fromUri, null, null);
			if(filename == null) {
				// This exception is not caught here and leaves onHandleIntent.
				throw new IllegalArgumentException("Could not determine filename.");
			}
			else {
				dest = new File(dest, filename);
			}
		}

		// With overwrite false and an existing file, that file is returned without downloading and
		// without a DOWNLOADING broadcast, so onHandleIntent still reports DOWNLOADED.
		if(!overwrite && dest.exists()) {
			return dest;
		}

		File resultFile = null;

		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			if (wifiLock != null) {
				// When not reference-counted, a single release undoes any number of acquire calls.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				}
				catch(UnsupportedOperationException e) {
					// If acquire is unsupported, the download goes ahead without the lock.
					e.printStackTrace();
				}
			}

			String downloadPath = dest.getAbsolutePath();
			broadcastDownloading(fromUri, downloadPath);

			// The listener is kept in a field so that onStartCommand and onDestroy can flag it as
			// cancelled during the transfer.
			progressListener = new CancelableProgressListener(this, fromUri);
			HttpFileFetcher.download(fromUri, dest, acceptHeader,
					unacceptableMimeTypes, progressListener);
			resultFile = dest;
		}
		catch(IOException ex) {
			ex.printStackTrace();
			broadcastError(fromUri, ex.getMessage());
		}
		finally {

			// Release only a lock that is actually held, because acquire may have failed above.
			if(wifiLock != null) {
				if(wifiLock.isHeld()) {
					wifiLock.release();
				}
			}
		}

		return resultFile;
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		if(progressListener != null) {
			progressListener.cancelled = true;
		}
		super.onDestroy();
	}

	private void broadcastError(String fromUri, String errorMessage) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.FileDownloader.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.ERROR_MESSAGE", errorMessage);
		sendBroadcast(intent);
	}

	private void broadcastCancelled(String fromUri) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.FileDownloader.broadcast.CANCELLED");
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	private void broadcastDownloading(String fromUri, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}

	final void broadcastProgress(String srcUri, long amountTransferredSoFar, long totalBytes) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.FileDownloader.broadcast.PROGRESS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", srcUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.PROGRESS_BYTES", amountTransferredSoFar);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TOTAL_BYTES", totalBytes);
		sendBroadcast(intent);
	}

	private void broadcastCompleted(String fromUri, String toPath, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev57219.app241716.FileDownloader.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.TO_PATH", toPath);
		intent.putExtra("com.mivorio.dev57219.app241716.extra.AUTOPLAY", autoplay);
		sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent != null) {
			String action = intent.getAction();
			if(action != null) {
				if(action.equals("com.mivorio.dev57219.app241716.FileDownloader.action.CANCEL")) {
					String fromUri = intent.getStringExtra("com.mivorio.dev57219.app241716.extra.FROM_URI");
					// A cancel request with no URI stops whatever is running. A request with a URI
					// stops the download only if the URI is non-empty and matches the current
					// sourceUri; otherwise it is ignored.
					if(fromUri == null || (fromUri.length() > 0 && fromUri.equals(sourceUri))) {
						cancelled = true;
						if(progressListener != null) {
							progressListener.cancelled = true;
						}
						broadcastCancelled(sourceUri);
						stopSelf();
					}
				}
			}
		}

		// Every intent, cancel requests included, is handed to super, which queues it for
		// onHandleIntent; there a cancel request does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
