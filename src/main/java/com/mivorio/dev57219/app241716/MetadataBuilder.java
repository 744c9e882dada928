/*
 * Fluent builder: each setter returns this so calls chain; artist and album go to a
 * MetadataHolder, year to a field of its own.
 */
package com.mivorio.dev57219.app241716;

/**
 * Collects the tags a loader reads, one setter each, then makes the Metadata.
 */
final class MetadataBuilder {
	/**
	 * Holds the title, artist, album and genre written by the setters.
	 */
	private final MetadataHolder holder = new MetadataHolder(this, (byte) 0);
	private String year = "";

	MetadataBuilder setTitle(String title) {
		holder.title = title;
		return this;
	}

	MetadataBuilder setArtist(String artist) {
		holder.artist = artist;
		return this;
	}

	MetadataBuilder setAlbum(String album) {
		holder.album = album;
		return this;
	}

	MetadataBuilder setYear(String year) {
		this.year = year;
		return this;
	}

	/**
	 * The track info dialog shows no duration, so it is not kept.
	 */
	MetadataBuilder setDuration(String duration) {
		return this;
	}

	MetadataBuilder setGenre(String genre) {
		holder.genre = genre;
		return this;
	}

	Metadata build() {
		// Takes artist and album from the holder and year from this builder's own field.
		return new Metadata(holder.artist, holder.album, year);
	}
}
