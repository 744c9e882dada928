/*
 * Keeps its own copy of the tracks, a current index (-1 for none) and an order array that maps
 * play positions to track indexes. Navigation walks order, so shuffling rearranges only order and
 * never the track list. Comparisons work at three levels: isSamePlaylist (id), matches (id and
 * tracks) and sameAs (also the current track). The Parcelable form writes every field in a fixed
 * order, which PlaylistCreator reads back in the same order, so the shuffled order and the current
 * track survive the trip.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A list of tracks with the current track, the play order (with its shuffled order), the repeat
 * mode and the player's state. Built by PlaylistExpander, saved and loaded by PlaylistFile, and
 * handed between the screen, the playlist managers and the player service as a Parcelable.
 */
public final class Playlist implements Parcelable {

	/**
	 * One Random shared by all playlists, used only by shuffle.
	 */
	private static final Random random = new Random();

	/**
	 * id is the identity used by isSamePlaylist and the comparisons built on it.
	 */
	final String id, title;
	String description, imageUrl, type, owner;
	/**
	 * Asset folder of the bundled sounds, "" if none.
	 */
	String folder = "";
	PlaylistSaveMode saveMode = PlaylistSaveMode.MANUAL;
	/**
	 * Its size always matches order's length, because the list is copied in and handed out only as
	 * a read-only view.
	 */
	private final ArrayList<AudioItem> tracks;
	private int currentIndex = -1;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	/**
	 * The track indexes in play order: 0, 1, 2, ... unless shuffled.
	 */
	private int[] order;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState playerState = PlaybackState.Stopped;

	Playlist(String id, String title, List<AudioItem> tracks) {
		this.id = id;
		this.title = title;
		// Copying keeps later changes to the caller's list out of this playlist and out of step
		// with order.
		this.tracks = new ArrayList<AudioItem>(tracks);
		// Starts in list order, e.g. three tracks give [0, 1, 2].
		order = new int[this.tracks.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
	}

	String getId() {
		return id;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	String getType() {
		return type;
	}

	String getFolder() {
		return folder;
	}

	List<AudioItem> getTracks() {
		// Read-only view; add or remove through it throws UnsupportedOperationException.
		return Collections.unmodifiableList(tracks);
	}

	int size() {
		return tracks.size();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	AudioItem getItem(int index) {
		// Null for any invalid index, including -1 when there is no current track.
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	String getItemKey(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getId() : null;
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * An invalid index leaves no current track (-1).
	 */
	void setCurrentIndex(int index) {
		// With three tracks, 3 or -2 both clear the current track to -1.
		currentIndex = isValidIndex(index) ? index : -1;
	}

	boolean isCurrentIndex(int index) {
		// The -1 check stops isCurrentIndex(-1) from being true when there is no current track.
		return index != -1 && index == currentIndex;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	PlayOrder getPlayOrder() {
		return playOrder;
	}

	/**
	 * Switching to SHUFFLE shuffles the order; switching back restores the list order.
	 */
	void setPlayOrder(PlayOrder playOrder) {
		// Setting the same order again does nothing, so repeating SHUFFLE does not reshuffle.
		if (playOrder != this.playOrder) {
			this.playOrder = playOrder;
			if (playOrder == PlayOrder.SHUFFLE) {
				shuffle();
			} else {
				for (int i = 0; i < order.length; i++) {
					order[i] = i;
				}
			}
		}
	}

	/**
	 * Puts the tracks in a new random order that starts with the current track, so every other
	 * track plays once before the order comes round again.
	 */
	void shuffle() {
		// Fisher–Yates: swapping each position with a random one at or before it makes every order
		// equally likely.
		for (int i = order.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = order[i];
			order[i] = order[j];
			order[j] = swap;
		}
		if (currentIndex != -1) {
			// Example: order [2, 0, 1] with current track 1 at position 2 becomes [1, 0, 2].
			int pos = orderPosition(currentIndex);
			order[pos] = order[0];
			order[0] = currentIndex;
		}
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	PlaybackState getPlayerState() {
		return playerState;
	}

	void setPlaybackState(PlaybackState playerState) {
		this.playerState = playerState;
	}

	/**
	 * Moves to the next track in play order. A track that ended by itself (AUTOMATIC) is played
	 * again with ONE_TRACK; after the last track ALL_TRACKS starts again at the first. Returns
	 * false, leaving the current track, when there is no next track. With no current track the
	 * first track in play order becomes current.
	 */
	boolean moveToNext(ManualAdvance advance) {
		if (tracks.isEmpty()) {
			return false;
		}
		// With no current track, this takes order[0] and skips the repeat checks.
		if (currentIndex == -1) {
			currentIndex = order[0];
			return true;
		}
		// Returns true with the index unchanged, so the same track stays current.
		if (advance == ManualAdvance.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK) {
			return true;
		}
		// Example: order [1, 0, 2], current 2 at position 2; position 3 is past the end, so
		// ALL_TRACKS wraps to position 0, making track 1 current, and any other mode returns
		// false.
		int pos = orderPosition(currentIndex) + 1;
		if (pos >= order.length) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			pos = 0;
		}
		currentIndex = order[pos];
		return true;
	}

	/**
	 * Moves to the previous track in play order; before the first track ALL_TRACKS goes to the
	 * last. Returns false, leaving the current track, when there is no previous track.
	 */
	boolean moveToPrevious() {
		if (tracks.isEmpty()) {
			return false;
		}
		if (currentIndex == -1) {
			currentIndex = order[0];
			return true;
		}
		// Example: order [1, 0, 2], current 1 at position 0; -1 wraps to position 2 (track 2)
		// under ALL_TRACKS and returns false otherwise.
		int pos = orderPosition(currentIndex) - 1;
		if (pos < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			pos = order.length - 1;
		}
		currentIndex = order[pos];
		return true;
	}

	/**
	 * Linear search over order; returns -1 when index is not in it.
	 */
	private int orderPosition(int index) {
		for (int pos = 0; pos < order.length; pos++) {
			if (order[pos] == index) {
				return pos;
			}
		}
		return -1;
	}

	/**
	 * Same playlist id, whatever the tracks.
	 */
	boolean isSamePlaylist(Playlist other) {
		// Null-safe id comparison: two playlists with null ids count as the same.
		return other != null && (id == null ? other.id == null : id.equals(other.id));
	}

	/**
	 * Same playlist id and the same tracks in the same list order.
	 */
	boolean matches(Playlist other) {
		// Different sizes are rejected before any track is compared.
		if (!isSamePlaylist(other) || other.size() != size()) {
			return false;
		}
		for (int i = 0; i < tracks.size(); i++) {
			if (!tracks.get(i).isSameItem(other.tracks.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches and has the same current track.
	 */
	boolean sameAs(Object other) {
		// sameAs(this) is true at once; otherwise currentIndex must match too.
		return other == this || (other instanceof Playlist && matches((Playlist) other)
				&& currentIndex == ((Playlist) other).currentIndex);
	}

	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).isSameItem(item)) {
				return i;
			}
		}
		return -1;
	}

	int indexOfFile(String fileName) {
		for (int i = 0; i < tracks.size(); i++) {
			// A null fileName never matches, so the result is -1.
			if (fileName != null && fileName.equals(tracks.get(i).getFileName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True when an entry of the track arrays must be resolved over the network before the list
	 * can be built (see PlaylistExpander); such a playlist is expanded by a playlist manager.
	 */
	static boolean isExpandable(Context context, int typesRes, int filesRes) {
		Resources resources = context.getResources();
		String[] types = resources.getStringArray(typesRes);
		String[] files = resources.getStringArray(filesRes);
		// Types and files are paired by position, and the loop stops at the shorter array.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (PlaylistExpander.needsResolving(files[i], types[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Playlists are shared between the screen and the player service without locks, so they
	 * are compared and changed on the main thread only.
	 */
	static void checkState() {
		// Compares loopers, so any worker or AsyncTask background thread throws.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Playlist used off the main thread");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Each write must match a read in createFromParcel in the same position; adding a field
		// means changing both.
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(imageUrl);
		out.writeString(type);
		out.writeString(owner);
		out.writeString(folder);
		out.writeString(saveMode.name());
		out.writeTypedList(tracks);
		out.writeInt(currentIndex);
		out.writeString(playOrder.name());
		out.writeIntArray(order);
		out.writeString(repeatMode.name());
		out.writeString(playerState.name());
	}

	public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();

	static final class PlaylistCreator implements Parcelable.Creator<Playlist> {
		@Override
		public Playlist createFromParcel(Parcel in) {
			String id = in.readString();
			// Starts with an empty list and an empty order; both are filled from the parcel below.
			Playlist playlist = new Playlist(id, in.readString(), new ArrayList<AudioItem>());
			playlist.description = in.readString();
			playlist.imageUrl = in.readString();
			playlist.type = in.readString();
			playlist.owner = in.readString();
			playlist.folder = in.readString();
			// valueOf throws IllegalArgumentException for a name that is no constant of the enum.
			playlist.saveMode = PlaylistSaveMode.valueOf(in.readString());
			in.readTypedList(playlist.tracks, AudioItem.CREATOR);
			playlist.currentIndex = in.readInt();
			playlist.playOrder = PlayOrder.valueOf(in.readString());
			// Replaces the identity order from the constructor, so a shuffled order is kept as
			// written.
			playlist.order = in.createIntArray();
			playlist.repeatMode = RepeatMode.valueOf(in.readString());
			playlist.playerState = PlaybackState.valueOf(in.readString());
			return playlist;
		}

		@Override
		public Playlist[] newArray(int size) {
			return new Playlist[size];
		}
	}
}
