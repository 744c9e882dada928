/*
 * Immutable value of artist, album and year, set once in the constructor; empty() always returns
 * the same instance, made once when the class loads.
 */
package com.mivorio.dev57219.app241716;

/**
 * The tags read from a sound; any of them may be null when the sound does not hold it.
 */
final class Metadata {
	/**
	 * One shared instance for every sound whose tags failed to load.
	 */
	private static final Metadata EMPTY = new Metadata("", "", "");

	private final String artist;
	private final String album;
	private final String year;

	Metadata(String artist, String album, String year) {
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/**
	 * Stands for a sound whose tags could not be read.
	 */
	static Metadata empty() {
		return EMPTY;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}
}
