/*
 * Holds one parsed SHOUTcast status line as immutable fields, in the order the page lists them,
 * plus a shared instance that means no status.
 */
package com.mivorio.dev57219.app241716;

/**
 * A SHOUTcast server's status as its 7.html page gives it: "listeners,status,peak,max,unique,
 * bitrate,song".
 */
final class StreamInfo {
	/**
	 * Zero counts and an empty song. emptyInfo() always returns this object, so == tells it apart
	 * from a real status whose values match.
	 */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String currentSong;

	StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String currentSong) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.currentSong = currentSong;
	}

	/**
	 * The one instance that stands for "no status"; listeners compare it by identity.
	 */
	static StreamInfo emptyInfo() {
		return EMPTY;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getStatus() {
		return status;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getBitrate() {
		return bitrate;
	}

	String getCurrentSong() {
		return currentSong;
	}
}
