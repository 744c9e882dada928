/*
 * An immutable track record. fromType maps the track arrays' type strings to a TrackType and a
 * Source, and helpers such as isCacheable and isAsset let AudioService and the cache decide how to
 * open and store the track. Items pass between components as Parcels, written and read field by
 * field in one fixed order, with the enums passed by name.
 */
package com.mivorio.dev57219.app241716;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Its file name is a bundled sound's asset name (in the playlist's
 * folder), a file's path, or the address of a remote file or live stream; it is also the key
 * the audio cache uses.
 */
public final class AudioItem implements Parcelable {

	/**
	 * A recording has a length; a live stream has none and can't be cached or set as a ringtone.
	 */
	enum TrackType {
		RECORDING, LIVE_STREAM;

		boolean isLiveStream() {
			return this == LIVE_STREAM;
		}
	}

	/**
	 * Where the sound is: bundled in the app's assets, a file on the device, or on a server.
	 */
	enum Source {
		ASSET, FILE, REMOTE;

		boolean isLocal() {
			// Both ASSET and FILE count as local.
			return this != REMOTE;
		}
	}

	private final String fileName, title, description;
	// The track arrays carry none of these; a saved playlist file may.
	private final String composer, artist, album;
	private final TrackType trackType;
	private final Source source;

	AudioItem(String fileName, String title, String description, String composer, String artist,
			String album, TrackType trackType, Source source) {
		this.fileName = fileName;
		this.title = title;
		this.description = description;
		this.composer = composer;
		this.artist = artist;
		this.album = album;
		this.trackType = trackType;
		this.source = source;
	}

	/**
	 * Builds an item from one entry of the track arrays. The type is one of "sound" (a bundled
	 * sound), "file", "remote" (a file on a server) and "stream" (a live stream); anything else
	 * counts as a bundled sound.
	 */
	static AudioItem fromType(String fileName, String title, String description, String type) {
		// For example, type "remote" keeps RECORDING and sets REMOTE, so the item is cacheable;
		// "stream" sets LIVE_STREAM and REMOTE, so it is not; a null type keeps RECORDING and
		// ASSET.
		TrackType trackType = TrackType.RECORDING;
		Source source = Source.ASSET;
		if ("stream".equals(type)) {
			trackType = TrackType.LIVE_STREAM;
			source = Source.REMOTE;
		} else if ("remote".equals(type)) {
			source = Source.REMOTE;
		} else if ("file".equals(type)) {
			source = Source.FILE;
		}
		return new AudioItem(fileName, title, description, null, null, null, trackType, source);
	}

	static AudioItem emptyItem() {
		return new AudioItem("", "", "", null, null, null, TrackType.RECORDING, Source.ASSET);
	}

	String getId() {
		return fileName;
	}

	String getFileName() {
		return fileName;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getComposer() {
		return composer;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	TrackType getTrackType() {
		return trackType;
	}

	Source getSource() {
		return source;
	}

	boolean isRemote() {
		return source == Source.REMOTE;
	}

	boolean isAsset() {
		return source == Source.ASSET;
	}

	/**
	 * Only recordings on a server are downloaded into the audio cache.
	 */
	boolean isCacheable() {
		return source == Source.REMOTE && !trackType.isLiveStream();
	}

	/**
	 * Same file, title and kind. Playlist.indexOfFile compares the file name alone.
	 */
	boolean isSameItem(AudioItem other) {
		// The title counts too, so two items that play the same file under different titles are
		// not the same; AudioService.play uses this to decide whether to reload the track.
		return other != null && equal(fileName, other.fileName) && equal(title, other.title)
				&& trackType == other.trackType && source == other.source;
	}

	static boolean areSame(AudioItem a, AudioItem b) {
		// Two nulls count as the same; a null and a non-null never do, because isSameItem rejects
		// a null other.
		return a == b || (a != null && a.isSameItem(b));
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order must match the constructor arguments that AudioItemCreator reads. The enums
		// go by name and come back through valueOf, which throws on an unknown name.
		out.writeString(fileName);
		out.writeString(title);
		out.writeString(description);
		out.writeString(composer);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(trackType.name());
		out.writeString(source.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

	static final class AudioItemCreator implements Parcelable.Creator<AudioItem> {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so these reads follow the write order
			// field by field.
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), TrackType.valueOf(in.readString()),
					Source.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	}
}
