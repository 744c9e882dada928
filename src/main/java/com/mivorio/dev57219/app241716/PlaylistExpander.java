/*
 * Collects a playlist's settings and tracks through chained setters, and build() turns them into a
 * Playlist once. During the build, the JobState moves from PENDING through RUNNING to COMPLETED.
 * Each live-stream track whose address is a station playlist costs one HTTP read, and its address
 * is replaced with the first stream address found there. The state field is the only thing shared
 * with other threads. cancel() and the synchronized moveState() make every transition, and build()
 * checks the state before each track and again at the end.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from the track arrays (files, titles, descriptions, types) and the setters
 * chained before build(). A live stream given by the address of its playlist (.pls or .m3u, as
 * radio stations publish them) is resolved in build() to the stream's own address: this is what
 * makes a playlist expandable, and why the playlist managers expand on their worker thread. When
 * the station's playlist can't be read, the entry keeps the address it was given. cancel() may
 * be called from another thread while build() runs.
 */
final class PlaylistExpander {

	/**
	 * Applied separately to connecting and to reading each station playlist.
	 */
	private static final int TIMEOUT_MILLISECS = 5000;

	/**
	 * Volatile so that isCancelled() in build()'s loop sees a cancel() made on another thread; all
	 * writes go through synchronized methods.
	 */
	private volatile JobState state = JobState.PENDING;
	private String id, title, description, imageUrl, type, owner;
	private PlaylistSaveMode saveMode = PlaylistSaveMode.MANUAL;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private int currentIndex = -1;
	/**
	 * Owned by the builder: setTracks copies into it, and build() replaces resolved entries in
	 * place before handing the list to the Playlist.
	 */
	private final ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();

	/**
	 * The playlist is titled with the app's name; setName gives its id.
	 */
	PlaylistExpander(Context context) {
		// The id starts as null, so build() leaves the folder empty unless setName is called.
		this(null, context.getString(R.string.app_name));
	}

	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	/**
	 * True for a live stream whose address is a station's playlist rather than the stream.
	 */
	static boolean needsResolving(String fileName, String type) {
		// The type string must equal "stream" exactly, while build() asks the item's track type
		// instead.
		return "stream".equals(type) && isStationPlaylist(fileName);
	}

	private static boolean isStationPlaylist(String fileName) {
		// The match ignores case and the query, so "Radio.PLS?sid=1" counts as a station playlist.
		String path = fileName.toLowerCase();
		int query = path.indexOf('?');
		if (query != -1) {
			path = path.substring(0, query);
		}
		return path.endsWith(".pls") || path.endsWith(".m3u");
	}

	/**
	 * The id, which also names the asset folder of the bundled sounds.
	 */
	PlaylistExpander setName(String name) {
		id = name;
		return this;
	}

	PlaylistExpander setDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	PlaylistExpander setType(String type) {
		this.type = type;
		return this;
	}

	PlaylistExpander setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	PlaylistExpander setSaveMode(PlaylistSaveMode saveMode) {
		this.saveMode = saveMode;
		return this;
	}

	PlaylistExpander setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	PlaylistExpander setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		return this;
	}

	PlaylistExpander setTracks(List<AudioItem> tracks) {
		// Clearing first lets the builder be refilled, and the caller's list is copied, so later
		// changes to it don't reach build().
		this.tracks.clear();
		this.tracks.addAll(tracks);
		return this;
	}

	/**
	 * Replaces the tracks with the entries of the four arrays.
	 */
	PlaylistExpander setTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		Resources resources = context.getResources();
		tracks.clear();
		return addTracks(resources.getStringArray(filesRes), resources.getStringArray(titlesRes),
				resources.getStringArray(descriptionsRes), resources.getStringArray(typesRes));
	}

	/**
	 * Adds one track per file; a missing title, description or type is taken as empty.
	 */
	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		// The files array sets the count. With three files and two titles, the third track gets ""
		// as its title, and extra entries in the other arrays are ignored.
		for (int i = 0; i < files.length; i++) {
			tracks.add(AudioItem.fromType(files[i], entry(titles, i), entry(descriptions, i), entry(types, i)));
		}
		return this;
	}

	private static String entry(String[] array, int i) {
		return i < array.length ? array[i] : "";
	}

	/**
	 * Resolves the station playlists and returns the playlist, or null when cancelled.
	 */
	Playlist build() {
		// A second build(), or one after cancel(), finds the state no longer PENDING and returns
		// null without touching the tracks.
		if (!moveState(JobState.PENDING, JobState.RUNNING)) {
			return null;
		}
		boolean hasAssets = false;
		for (int i = 0; i < tracks.size(); i++) {
			// Checked before each track because resolve() may block on the network, so a cancel
			// between tracks takes effect at the next one.
			if (isCancelled()) {
				return null;
			}
			AudioItem item = tracks.get(i);
			// One bundled track is enough to give the playlist an asset folder below.
			hasAssets |= item.isAsset();
			// Only the file address is swapped, and the other fields carry over. When resolve()
			// gives null, the entry stays as it was.
			if (item.getTrackType().isLiveStream() && isStationPlaylist(item.getFileName())) {
				String stream = resolve(item.getFileName());
				if (stream != null) {
					tracks.set(i, new AudioItem(stream, item.getTitle(), item.getDescription(), item.getComposer(),
							item.getArtist(), item.getAlbum(), item.getTrackType(), item.getSource()));
				}
			}
		}
		Playlist playlist = new Playlist(id, title, tracks);
		playlist.description = description;
		playlist.imageUrl = imageUrl;
		playlist.type = type;
		playlist.owner = owner;
		playlist.saveMode = saveMode;
		// Example: id "bells" with one asset track gives folder "bells", while no assets or a null
		// id gives "".
		playlist.folder = hasAssets && id != null ? id : "";
		playlist.setRepeatMode(repeatMode);
		playlist.setCurrentIndex(currentIndex);
		playlist.setPlayOrder(playOrder);
		// A cancel() that lands after the loop still wins: the move to COMPLETED fails and the
		// built playlist is dropped.
		return moveState(JobState.RUNNING, JobState.COMPLETED) ? playlist : null;
	}

	/**
	 * The first stream address in a .pls ("File1=...") or .m3u (a line that is not a comment)
	 * playlist, relative addresses taken against the playlist's; null when none can be read.
	 */
	private static String resolve(String address) {
		// Declared outside the try so the finally can disconnect even when reading fails.
		HttpURLConnection connection = null;
		try {
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLISECS);
			connection.setReadTimeout(TIMEOUT_MILLISECS);
			// Any status but 200 gives null, so the caller keeps the address it had.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					line = line.trim();
					// A "FileN=" line of a .pls file yields the text after its first '='. Any
					// other key=value line, section header, comment or blank line is skipped, and
					// the first remaining line, an .m3u entry, is taken as it is.
					if (line.matches("(?i)file\\d+=.+")) {
						line = line.substring(line.indexOf('=') + 1).trim();
					} else if (line.length() == 0 || line.startsWith("#") || line.startsWith("[") || line.matches("\\w+=.*")) {
						continue;
					}
					// A relative entry such as "live.mp3" replaces the last path segment of the
					// playlist's own URL, while an absolute one comes back unchanged.
					return new URL(url, line).toString();
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// Connection and read failures end here and fall through to null; a malformed address
			// raises MalformedURLException, which is an IOException.
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Compare-and-set: it succeeds only while the state still equals from, so build() and cancel()
	 * can't both claim the same transition.
	 */
	private synchronized boolean moveState(JobState from, JobState to) {
		if (state != from) {
			return false;
		}
		state = to;
		return true;
	}

	/**
	 * Stops a build that is pending or running; build() then returns null.
	 */
	synchronized void cancel() {
		// COMPLETED stays COMPLETED, so cancelling after build() returned changes nothing.
		if (state == JobState.PENDING || state == JobState.RUNNING) {
			state = JobState.CANCELLED;
		}
	}

	boolean isCancelled() {
		return state == JobState.CANCELLED;
	}

	boolean isPending() {
		return state == JobState.PENDING;
	}

	boolean isRunning() {
		return state == JobState.RUNNING;
	}
}
