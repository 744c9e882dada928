/*
 * Fetches, on a worker thread, the status page on the same server as a stream URL and parses its
 * comma list into a StreamInfo, which it hands to the listener on the UI thread. Every failure
 * yields StreamInfo.emptyInfo() rather than null: a non-200 reply, an I/O error, too few fields or
 * a non-numeric field. So the listener always gets a value unless the task was cancelled.
 * Cancelling clears the listener, and onPostExecute checks both that and isCancelled.
 */
package com.mivorio.dev57219.app241716;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a live stream's SHOUTcast status page, http://host:port/7.html on the stream's own
 * server, and hands the parsed StreamInfo to the listener on the UI thread.
 */
final class StreamInfoLoader extends AsyncTask<String, Void, StreamInfo> implements TrackInfoTask {
	private StreamInfoListener listener;

	StreamInfoLoader(StreamInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected StreamInfo doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			URL stream = new URL(urls[0]);
			connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html").openConnection();
			// SHOUTcast servers answer with the stream itself unless the client looks like a browser.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return StreamInfo.emptyInfo();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				page.write(buffer, 0, n);
			}
			in.close();
			return parse(page.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return StreamInfo.emptyInfo();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads the page's comma list (its tags skipped): current listeners, status, peak, max,
	 * unique listeners, bitrate, song. The song is the rest of the list, commas included.
	 */
	private static StreamInfo parse(String page) {
		// Tags go first, then the limit of 7 keeps commas in the song inside the last element. For
		// example "<body>3,1,9,32,2,128,Song, Part 2</body>" yields six numbers and the song
		// "Song, Part 2".
		String[] values = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
		if (values.length < 7) {
			return StreamInfo.emptyInfo();
		}
		try {
			return new StreamInfo(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
					Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()),
					Integer.parseInt(values[4].trim()), Integer.parseInt(values[5].trim()), values[6]);
		} catch (NumberFormatException e) {
			return StreamInfo.emptyInfo();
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
	protected void onPostExecute(StreamInfo streamInfo) {
		if (!isCancelled() && listener != null) {
			listener.onStreamInfo(streamInfo);
		}
	}
}
