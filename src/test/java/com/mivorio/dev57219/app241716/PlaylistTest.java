/*
 * Tests Audio25110_PlaylistManager through its intents and broadcasts, and tests PlaylistExpander
 * directly. run sends one action with extras and pumps until quiet. count and last scan every
 * broadcast sent so far in the process, so totals add up across runs and screen launches within
 * one test. A local HTTP server answers the station playlist requests in the expander test.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	private static final String MANAGER = "com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.";
	private static final String EXTRA = "com.mivorio.dev57219.app241716.PlaylistManager.extra.";
	private static final String FILE = "Audio25110_playlist.json";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
	}

	private void run(String action, Intent extras) {
		// Naming the manager class as well as the action means delivery needs no filter
		// resolution.
		host.app.startService(new Intent(MANAGER + "action." + action, null, host.app, Audio25110_PlaylistManager.class).putExtras(extras));
		host.pump();
	}

	private int count(String broadcast) {
		int n = 0;
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			n += (MANAGER + "broadcast." + broadcast).equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	private Intent last(String broadcast) {
		Intent found = null;
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			if ((MANAGER + "broadcast." + broadcast).equals(intent.getAction())) {
				found = intent;
			}
		}
		// Fails with the broadcast's name as the message when it was never sent.
		assertNotNull(broadcast, found);
		return found;
	}

	private static Playlist tones() {
		return new PlaylistExpander("tones", "Tones").addTracks(new String[] {"tone_a.wav", "tone_c.wav", "tone_e.wav", "x.wav"},
				new String[] {"A", "C", "E", "X"}, new String[0], new String[] {"sound", "sound", "sound", "sound"}).build();
	}

	@Test
	public void startFindsNoFileExpandsTheArraysAndShowsOneRowPerEntry() {
		Audio25110 screen = host.launch().get();
		// On a first start there is no saved file, so the screen expands the resource arrays and
		// saves the result: one of each broadcast.
		assertEquals("NOT_FOUND", last("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));
		assertEquals(1, count("PLAYLIST_EXPANDED"));
		assertEquals(1, count("PLAYLIST_SAVED"));

		// Whether or not a station answers, every entry gets its row.
		String[] titles = screen.getResources().getStringArray(R.array.Audio25110_track_titles);
		ListView list = screen.getListView();
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	public void reopenedScreenLoadsTheSavedPlaylistWithTheStoredModes() {
		Audio25110 first = host.launch().get();
		Playlist expanded = first.playlist;
		first.findViewById(R.id.indicator_repeat_box).performClick();
		Audio25110 second = host.launch().get();

		// The second screen loads the file the first one wrote, so EXPANDED is still counted once,
		// and the repeat box change must have been saved with it.
		assertEquals(1, count("PLAYLIST_EXPANDED"));
		assertSame(last("PLAYLIST_LOADED").getParcelableExtra(EXTRA + "PLAYLIST"), second.playlist);
		assertTrue(second.playlist.matches(expanded));
		assertEquals(RepeatMode.ONE_TRACK, second.playlist.getRepeatMode());
		assertEquals(expanded.size(), second.getListAdapter().getCount());
	}

	@Test
	public void loadRejectsStaleAndBadFiles() throws Exception {
		run("SAVE", new Intent().putExtra(EXTRA + "PLAYLIST", tones()).putExtra(EXTRA + "FILENAME", FILE));
		// Sleeping 20 ms makes the file older than the 10 ms limit passed next, so that LOAD
		// reports STALE; the LOAD after it has no limit and succeeds.
		Thread.sleep(20);
		run("LOAD", new Intent().putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "MAX_AGE_MILLISECS", 10L));
		assertEquals("STALE", last("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));
		run("LOAD", new Intent().putExtra(EXTRA + "FILENAME", FILE));
		assertEquals(4, ((Playlist) last("PLAYLIST_LOADED").getParcelableExtra(EXTRA + "PLAYLIST")).size());

		OutputStream out = host.app.openFileOutput(FILE, 0);
		// Truncated JSON, with no closing brace, must give ERROR_LOADING rather than a partial
		// playlist.
		out.write("{\"tracks\": 3".getBytes("UTF-8"));
		out.close();
		run("LOAD", new Intent().putExtra(EXTRA + "FILENAME", FILE));
		assertEquals("ERROR_LOADING", last("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void saveWithoutFileNameReportsErrorSaving() {
		run("SAVE", new Intent().putExtra(EXTRA + "PLAYLIST", tones()));
		assertEquals("ERROR_SAVING", last("ERROR").getStringExtra(EXTRA + "STATUS"));
		assertEquals(0, count("PLAYLIST_SAVED"));
	}

	@Test
	public void cancelStopsTheNextExpand() {
		// The cancel is kept until the next expand, which then ends in CANCELLED_EXPANDING without
		// a PLAYLIST_EXPANDED broadcast.
		run("CANCEL", new Intent());
		run("EXPAND", new Intent().putExtra(EXTRA + "PLAYLIST", tones())
				.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio25110_track_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio25110_track_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio25110_track_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio25110_track_types));
		assertEquals(1, count("ERROR"));
		assertEquals("CANCELLED_EXPANDING", last("ERROR").getStringExtra(EXTRA + "STATUS"));
		assertEquals(0, count("PLAYLIST_EXPANDED"));
	}

	@Test
	public void expanderResolvesStationPlaylistsAndStopsWhenCancelled() throws Exception {
		CountDownLatch requested = new CountDownLatch(1), release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same one-entry playlist body. Only /slow.m3u first signals requested
		// and then blocks until release, or returns without an answer if interrupted.
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/slow.m3u")) {
				requested.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					return;
				}
			}
			// File1 is a bare path, so the expander resolves it against the playlist's URL, giving
			// base + "/stream".
			byte[] body = "[playlist]\nNumberOfEntries=1\nFile1=/stream\nTitle1=Radio\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A pool of threads lets the blocked slow handler and later requests run at the same time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Playlist playlist = new PlaylistExpander("radio", "Radio").addTracks(new String[] {base + "/listen.pls"},
					new String[] {"Radio"}, new String[] {""}, new String[] {"stream"}).build();
			assertEquals(base + "/stream", playlist.getItem(0).getFileName());

			PlaylistExpander slow = new PlaylistExpander("radio", "Radio").addTracks(new String[] {base + "/slow.m3u", base + "/listen.pls"},
					new String[] {"A", "B"}, new String[0], new String[] {"stream", "stream"});
			// build runs on its own thread because it blocks in the slow request, which leaves the
			// test thread free to cancel it.
			Future<Playlist> built = Executors.newSingleThreadExecutor().submit(slow::build);
			assertTrue(requested.await(10, TimeUnit.SECONDS));
			assertTrue(slow.isRunning());
			slow.cancel();
			// Releasing after the cancel lets the blocked request finish; build then returns null
			// instead of a playlist.
			release.countDown();
			assertNull(built.get());
			assertTrue(slow.isCancelled());
		} finally {
			server.stop(0);
		}
	}

}
