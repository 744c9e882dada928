/*
 * Stores a Playlist as one UTF-8 JSON object in the app's private files and reads it back,
 * recording the save time under "timestamp". toJson and fromJson map every Playlist and AudioItem
 * field to a key and back, keeping enums by name. load() advances the volatile state only from
 * PENDING, through the synchronized moveState, so a load runs once. A cancel set by another thread
 * is seen between reads and before the result is kept.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

/**
 * A playlist saved as JSON, with the time it was saved, in a file of the app's private storage.
 * A load can be cancelled from another thread by setting state to CANCELLED; load() then returns
 * without a playlist. A save always runs to its end.
 */
final class PlaylistFile {

	/**
	 * Other threads write CANCELLED here directly to stop a load; save() overwrites the state with
	 * RUNNING without checking it.
	 */
	volatile JobState state = JobState.PENDING;
	/**
	 * When the playlist was saved (System.currentTimeMillis()); set by save() and load().
	 */
	long timestamp;
	private Playlist playlist;

	PlaylistFile() {
	}

	PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	void save(Context context, String filename) throws IOException {
		// Set without moveState, so a save starts whatever the current state is.
		state = JobState.RUNNING;
		try {
			timestamp = System.currentTimeMillis();
			JSONObject json = toJson(playlist);
			json.put("timestamp", timestamp);
			// MODE_PRIVATE replaces any earlier file of the same name.
			OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			state = JobState.COMPLETED;
		} catch (JSONException e) {
			state = JobState.FAILED;
			throw new IOException("Could not write " + filename, e);
		} catch (IOException e) {
			state = JobState.FAILED;
			throw e;
		}
	}

	/**
	 * Throws FileNotFoundException when there is no such file, IOException when it can't be read
	 * or is not a saved playlist.
	 */
	void load(Context context, String filename) throws IOException {
		// A second load, or one cancelled before it began, returns at once with no playlist and no
		// exception.
		if (!moveState(JobState.PENDING, JobState.RUNNING)) {
			return;
		}
		try {
			StringBuilder text = new StringBuilder();
			Reader reader = new InputStreamReader(context.openFileInput(filename), "UTF-8");
			try {
				char[] buffer = new char[4096];
				// Stops at end of file or as soon as a cancel is seen; the partial text is then
				// dropped by the check after closing.
				for (int n = reader.read(buffer); n != -1 && !isCancelled(); n = reader.read(buffer)) {
					text.append(buffer, 0, n);
				}
			} finally {
				reader.close();
			}
			if (isCancelled()) {
				return;
			}
			JSONObject json = new JSONObject(text.toString());
			Playlist loaded = fromJson(json);
			// A file without "timestamp" throws JSONException and is reported as not a saved
			// playlist.
			timestamp = json.getLong("timestamp");
			// If a cancel arrived during parsing, this move fails and the parsed playlist is not
			// kept, though timestamp has already been set.
			if (moveState(JobState.RUNNING, JobState.COMPLETED)) {
				playlist = loaded;
			}
		} catch (JSONException e) {
			moveState(JobState.RUNNING, JobState.FAILED);
			throw new IOException("Not a saved playlist: " + filename, e);
		} catch (IllegalArgumentException e) {
			moveState(JobState.RUNNING, JobState.FAILED);
			throw new IOException("Not a saved playlist: " + filename, e);
		} catch (IOException e) {
			// FileNotFoundException from openFileInput passes through unchanged.
			moveState(JobState.RUNNING, JobState.FAILED);
			throw e;
		}
	}

	/**
	 * The loaded playlist; null unless load() completed.
	 */
	Playlist getPlaylist(Context context) {
		return playlist;
	}

	private synchronized boolean moveState(JobState from, JobState to) {
		if (state != from) {
			return false;
		}
		state = to;
		return true;
	}

	boolean isPending() {
		return state == JobState.PENDING;
	}

	boolean isRunning() {
		return state == JobState.RUNNING;
	}

	boolean isCancelled() {
		return state == JobState.CANCELLED;
	}

	boolean isFailed() {
		return state == JobState.FAILED;
	}

	/**
	 * Optional fields are read back by fromJson with optString and a null fallback, so a key
	 * absent from the file becomes null.
	 */
	private static JSONObject toJson(Playlist playlist) throws JSONException {
		JSONArray tracks = new JSONArray();
		for (AudioItem item : playlist.getTracks()) {
			tracks.put(new JSONObject()
					.put("fileName", item.getFileName())
					.put("title", item.getTitle())
					.put("description", item.getDescription())
					.put("composer", item.getComposer())
					.put("artist", item.getArtist())
					.put("album", item.getAlbum())
					.put("trackType", item.getTrackType().name())
					.put("source", item.getSource().name()));
		}
		return new JSONObject()
				.put("id", playlist.getId())
				.put("title", playlist.getTitle())
				.put("description", playlist.getDescription())
				.put("imageUrl", playlist.getImageUrl())
				.put("type", playlist.getType())
				.put("owner", playlist.owner)
				.put("folder", playlist.getFolder())
				.put("saveMode", playlist.saveMode.name())
				.put("currentIndex", playlist.getCurrentIndex())
				.put("playOrder", playlist.getPlayOrder().name())
				.put("repeatMode", playlist.getRepeatMode().name())
				.put("tracks", tracks);
	}

	private static Playlist fromJson(JSONObject json) throws JSONException {
		// tracks, fileName, trackType, source, saveMode, repeatMode, currentIndex and playOrder
		// are required, because getJSONArray, getString and getInt throw when they are missing.
		JSONArray array = json.getJSONArray("tracks");
		ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject track = array.getJSONObject(i);
			tracks.add(new AudioItem(track.getString("fileName"), track.optString("title", null),
					track.optString("description", null), track.optString("composer", null),
					track.optString("artist", null), track.optString("album", null),
					AudioItem.TrackType.valueOf(track.getString("trackType")),
					AudioItem.Source.valueOf(track.getString("source"))));
		}
		Playlist playlist = new Playlist(json.optString("id", null), json.optString("title", null), tracks);
		playlist.description = json.optString("description", null);
		playlist.imageUrl = json.optString("imageUrl", null);
		playlist.type = json.optString("type", null);
		playlist.owner = json.optString("owner", null);
		// A missing folder gives "", the same value build() sets when there are no bundled sounds.
		playlist.folder = json.optString("folder", "");
		playlist.saveMode = PlaylistSaveMode.valueOf(json.getString("saveMode"));
		playlist.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
		playlist.setCurrentIndex(json.getInt("currentIndex"));
		playlist.setPlayOrder(PlayOrder.valueOf(json.getString("playOrder")));
		return playlist;
	}
}
