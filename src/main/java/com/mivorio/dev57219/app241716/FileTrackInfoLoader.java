/*
 * AsyncTask that opens one source in a MediaMetadataRetriever on a worker thread, reads its tags
 * into a MetadataBuilder and hands the result to a MetadataListener on the main thread. The
 * retriever is always released in finally, whether reading worked or not. Cancelling clears the
 * listener, so a result that arrives later reaches nobody.
 */
package com.mivorio.dev57219.app241716;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a sound file, by path or by URL, as MetadataLoadTask does for bundled
 * assets. Any failure yields Metadata.empty().
 */
final class FileTrackInfoLoader extends AsyncTask<String, Void, Metadata> implements TrackInfoTask {
	private MetadataListener listener;

	FileTrackInfoLoader(MetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected Metadata doInBackground(String... sources) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			String source = sources[0];
			// URLs go through the overload that takes a header map (empty here); anything else is
			// treated as a local path.
			if (source.startsWith("http://") || source.startsWith("https://")) {
				retriever.setDataSource(source, new HashMap<String, String>());
			} else {
				retriever.setDataSource(source);
			}
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			// When the track has no artist tag, the album artist tag is used instead.
			return new MetadataBuilder()
					.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.setArtist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
					.build();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Metadata.empty();
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing the listener turns a later onPostExecute into a no-op.
	 */
	@Override
	protected void onCancelled() {
		listener = null;
	}

	@Override
	protected void onPostExecute(Metadata metadata) {
		// Both checks are needed: isCancelled covers a cancel after the worker finished, and the
		// null check covers a listener cleared by onCancelled.
		if (!isCancelled() && listener != null) {
			listener.onMetadataLoaded(metadata);
		}
	}
}
