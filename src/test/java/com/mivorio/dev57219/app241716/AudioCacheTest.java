/*
 * Exercises AudioCacheService end to end. Intents go out through startService and AppHost delivers
 * them. A receiver registered for the cache's and the downloader's broadcasts records each
 * action's last segment, with its status, in heard, and keeps the latest ERROR intent. A local
 * HTTP server serves the same 40000-byte body under three paths, which differ by content type or
 * by stalling halfway. That makes downloads, refusals and cancellation repeatable.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The audio cache: AudioCacheService with FileDownloader against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	private static final String P = "com.mivorio.dev57219.app241716.";
	/**
	 * Only its length matters to the server; the download test compares the stored file against it
	 * byte for byte.
	 */
	private static final byte[] BODY = new byte[40000];

	private AppHost host;
	private AudioCacheService cache;
	private HttpServer server;
	private String base, accept;
	/**
	 * Holds the slow handler at the body's midpoint until counted down; tearDown counts it down
	 * too, freeing a handler that is still waiting.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final List<String> heard = new ArrayList<String>();
	private Intent error;

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
		cache = host.service(AudioCacheService.class);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tone.wav", x -> send(x, "audio/wav", false));
		server.createContext("/page.wav", x -> send(x, "text/html; charset=UTF-8", false));
		server.createContext("/slow.wav", x -> send(x, "audio/wav", true));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] {"DOWNLOADED", "ALREADY_IN_CACHE", "ERROR", "DELETED", "SAVED", "LOADED", "STATUS_CHANGE"}) {
			filter.addAction(P + "AudioCache.broadcast." + a);
		}
		filter.addAction(P + "FileDownloader.broadcast.PROGRESS");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String status = intent.getStringExtra(P + "extra.STATUS");
				// For example, STATUS_CHANGE with status CANCELLED is recorded as
				// "STATUS_CHANGE:CANCELLED", because the greedy pattern removes everything up to
				// the last dot.
				heard.add(intent.getAction().replaceAll(".*\\.", "") + (status != null ? ":" + status : ""));
				error = intent.getAction().endsWith("ERROR") ? intent : error;
			}
		}, filter);
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
		new File(cache.getUrl(base + "/tone.wav")).delete(); // the cache folder is the host's temp folder here
	}

	private void send(HttpExchange x, String type, boolean stall) throws java.io.IOException {
		// Kept so the download test can check the Accept header the client sent.
		accept = x.getRequestHeaders().getFirst("Accept");
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, BODY.length);
		try (OutputStream out = x.getResponseBody()) {
			// Half the body is sent and flushed before the optional stall, so the client sees
			// progress while the transfer stays open; the stall waits at most 10 seconds.
			out.write(BODY, 0, BODY.length / 2);
			out.flush();
			if (stall) {
				release.await(10, TimeUnit.SECONDS);
			}
			out.write(BODY, BODY.length / 2, BODY.length / 2);
		} catch (Exception e) {
			// the client went away
		}
	}

	private void start(String action, String url) {
		host.app.startService(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra.FROM_URI", url));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms and idles the main looper each round, so broadcasts posted from other
		// threads reach the receiver; fails after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadStoresFileThenAnswersAlreadyInCache() throws Exception {
		String url = base + "/tone.wav";
		start("DOWNLOAD", url);
		host.pump();
		assertTrue(heard.contains("DOWNLOADED"));
		assertEquals("audio/*", accept);
		assertEquals(CacheState.DOWNLOADED, cache.getState(url));
		assertArrayEquals(BODY, Files.readAllBytes(new File(cache.getPath(url)).toPath()));

		heard.clear();
		// A second request for a file already stored is answered from the cache, without a new
		// DOWNLOADED broadcast.
		start("DOWNLOAD", url);
		host.pump();
		assertTrue(heard.contains("ALREADY_IN_CACHE"));
		assertFalse(heard.contains("DOWNLOADED"));
	}

	@Test
	public void refusedMimeTypeEndsInErrorWithoutFile() {
		String url = base + "/page.wav";
		start("DOWNLOAD", url);
		host.pump();
		assertEquals(url, error.getStringExtra(P + "extra.FILE"));
		// The header sent is "text/html; charset=UTF-8", but the message names only the media
		// type.
		assertEquals("Refused MIME type text/html", error.getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertEquals(CacheState.ERROR, cache.getState(url));
		assertFalse(new File(cache.getUrl(url)).exists());
	}

	@Test
	public void cancelMidTransferLeavesNoFile() throws Exception {
		String url = base + "/slow.wav";
		start("DOWNLOAD", url);
		// deliver hands the intent over without waiting on the IntentService workers, unlike pump,
		// so the test regains control while the server holds back the second half.
		host.deliver();
		waitFor(() -> heard.contains("PROGRESS") && cache.getState(url) == CacheState.DOWNLOADING);
		// The cancel is issued and delivered while the server is still stalled, and only then is
		// the server released, so the transfer cannot finish first.
		cache.cancelDownload(url);
		host.deliver();
		release.countDown();
		host.pump();
		assertTrue(heard.contains("STATUS_CHANGE:CANCELLED"));
		assertFalse(heard.contains("DOWNLOADED"));
		assertFalse(cache.isActive(url));
		assertFalse(new File(cache.getUrl(url)).exists());
	}

	@Test
	public void deleteRemovesFile() throws Exception {
		String url = base + "/tone.wav";
		start("DOWNLOAD", url);
		host.pump();
		File file = new File(cache.getPath(url));
		start("DELETE", url);
		host.pump();
		// Covers a DELETED broadcast that arrives after pump returns.
		waitFor(() -> heard.contains("DELETED"));
		assertFalse(file.exists());
		assertFalse(cache.isActive(url));
		assertEquals(CacheState.READY, cache.getState(url));
	}

	@Test
	public void saveThenLoadRestoresEntries() throws Exception {
		String url = base + "/tone.wav";
		start("DOWNLOAD", url);
		host.pump();
		cache.setProgress(url, 1234);
		String path = cache.getPath(url);
		host.app.startService(new Intent(P + "AudioCache.action.SAVE_CACHE"));
		host.pump();
		// Changing the entry after SAVE_CACHE means the final checks pass only if LOAD_CACHE puts
		// back the saved state DOWNLOADED, the path and progress 1234.
		cache.setCached(url, false);
		cache.setProgressState(url, 0, CacheState.ERROR);
		host.app.startService(new Intent(P + "AudioCache.action.LOAD_CACHE"));
		host.pump();
		assertTrue(heard.contains("SAVED") && heard.contains("LOADED"));

		// The map travels parcelled between processes.
		Parcel parcel = Parcel.obtain();
		((AudioCacheMap) cache.cache).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AudioCacheMap loaded = AudioCacheMap.CREATOR.createFromParcel(parcel);
		assertTrue(loaded.isActive(url));
		assertEquals(path, loaded.getPath(url));
		assertEquals(CacheState.DOWNLOADED, loaded.getState(url));
		assertEquals(1234, loaded.getCacheItem(url).progress);
	}

	@Test
	public void syncTaskMarksPlayingRowAndResetsOthers() throws Exception {
		Audio25110 screen = host.launch().get();
		shadowOf(screen.getListView()).performItemClick(0);
		host.pump();
		String playing = screen.playlist.getItem(0).getId(), other = screen.playlist.getItem(1).getId();
		// Marks a row that is not playing as PLAYING; the sync task must set it back to STOPPED.
		cache.setState(other, CacheState.PLAYING);
		// Advancing the main looper by one second lets delayed posts run. The test then waits up
		// to 10 seconds on the screen's expandTask.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(screen, "expandTask")).get(10, TimeUnit.SECONDS);
		assertEquals(CacheState.PLAYING, cache.getState(playing));
		assertEquals(CacheState.STOPPED, cache.getState(other));
	}
}
