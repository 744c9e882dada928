/*
 * AsyncTask that takes one file path, tries to delete it on a worker thread and reports back on
 * the main thread.
 */
package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread, then runs its callback on the main thread if the
 * file is gone.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
	final FileDeletedCallback callback;

	FileDeleteTask(final FileDeletedCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Boolean doInBackground(final String... paths) {
		File file = new File(paths[0]);
		// Counts as deleted when delete fails but the file is already absent; only paths[0] is
		// read.
		return file.delete() || !file.exists();
	}

	@Override
	protected final void onPostExecute(final Boolean deleted) {
		// The callback is skipped when the file is still there, leaving its entry unchanged.
		if (deleted) {
			callback.run();
		}
	}
}
