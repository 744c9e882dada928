/*
 * Static helper that makes one blocking HTTP request and streams the body to a file in 16 KiB
 * blocks, reporting progress after each block.
 */
package com.mivorio.dev57219.app241716;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * Downloads a URL to a file over HTTP.
 */
final class HttpFileFetcher {

	private HttpFileFetcher() {
	}

	/**
	 * Stores the body of url in file. A cancelled or failed transfer leaves no file behind.
	 *
	 * @param acceptHeader value of the Accept header, or null for none
	 * @param refusedMimeTypes MIME types (without parameters) that are refused, or null
	 * @throws IOException on a status other than 2xx, a refused MIME type or a failed transfer
	 */
	static void download(final String url, final File file, final String acceptHeader,
			final Collection refusedMimeTypes, final CancelableProgressListener listener) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (acceptHeader != null) {
				connection.setRequestProperty("Accept", acceptHeader);
			}
			int status = connection.getResponseCode();
			// Integer division picks the status class: 204 / 100 = 2 passes, 404 / 100 = 4 throws.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			String contentType = connection.getContentType();
			if (contentType != null && refusedMimeTypes != null) {
				// Drops parameters and case before the lookup, e.g. "Audio/MPEG; charset=x"
				// becomes "audio/mpeg".
				String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.US);
				if (refusedMimeTypes.contains(mimeType)) {
					throw new IOException("Refused MIME type " + mimeType);
				}
			}
			// getContentLength returns -1 when the server sends no length, which is passed on as
			// totalBytes.
			long totalBytes = connection.getContentLength();
			InputStream in = connection.getInputStream();
			boolean complete = false;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[16384];
					long bytesSoFar = 0;
					int count;
					// The cancel flag is checked before each read, so a cancel stops the transfer
					// after at most the block being read.
					while (!listener.cancelled && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						bytesSoFar += count;
						listener.onProgress(bytesSoFar, totalBytes);
					}
					// Set only when the loop ends by end of stream without a cancel; a cancel
					// arriving after the last read still discards the file.
					complete = !listener.cancelled;
				} finally {
					out.close();
				}
			} finally {
				in.close();
				// Runs also when an exception leaves the block, so a failed write or read removes
				// the partial file.
				if (!complete) {
					file.delete();
				}
			}
		} finally {
			connection.disconnect();
		}
	}
}
