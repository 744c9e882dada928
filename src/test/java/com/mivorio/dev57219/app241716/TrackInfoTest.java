package com.mivorio.dev57219.app241716;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Track info from the context menu: bundled sound, file, live stream, failures, cancel. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	private static final String NL = System.getProperty("line.separator");
	private AppHost host;
	private ActivityController<Audio25110> controller;
	private Audio25110 screen;

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
		controller = host.launch();
		screen = controller.get();
	}

	private Dialog showInfo(int index) throws InterruptedException {
		RoboMenuItem item = new RoboMenuItem(index);
		item.setGroupId(6);
		assertTrue(screen.onContextItemSelected(item));
		for (int i = 0; i < 1000 && screen.trackInfoLoaderTask != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The field's text, or null when the dialog hides it. */
	private static String field(Dialog dialog, int id) {
		TextView view = dialog.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void usePlaylist(String[] files, String[] types) {
		screen.playlist = new PlaylistExpander(screen).setName(screen.playlist.getFolder())
				.addTracks(files, new String[] {"A", "B", "C"}, new String[] {"About A", "", ""}, types).build();
	}

	@Test
	public void bundledSoundShowsItsTagsAndSurvivesRecreation() throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, " ");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2001");
		Dialog dialog = showInfo(0);
		assertFalse(dialog instanceof ProgressDialog);
		assertEquals("Tone A", field(dialog, R.id.title_text));
		assertEquals("Band", field(dialog, R.id.artist_text));
		assertNull(field(dialog, R.id.album_text));
		assertEquals("2001", field(dialog, R.id.year_text));
		assertNull(field(dialog, R.id.shoutcast_text));
		assertEquals("A half-second tone at 440 Hz.", field(dialog, R.id.description_text));

		controller.recreate();
		host.pump();
		Dialog restored = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, restored);
		assertEquals("Band", field(restored, R.id.artist_text));
		assertNull(field(restored, R.id.album_text));
	}

	@Test
	public void fileAndRemoteSoundsAreReadByPathOrUrlAndFallBackToTheItem() throws Exception {
		usePlaylist(new String[] {"/sdcard/a.mp3", "http://127.0.0.1:9/b.mp3"}, new String[] {"file", "remote"});
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/a.mp3", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:9/b.mp3", null),
				new IllegalArgumentException("unreadable"));
		Dialog dialog = showInfo(0);
		assertEquals("Band", field(dialog, R.id.artist_text));
		assertEquals("About A", field(dialog, R.id.description_text));
		dialog = showInfo(1);
		assertEquals("B", field(dialog, R.id.title_text));
		assertNull(field(dialog, R.id.artist_text));
		assertNull(field(dialog, R.id.description_text));
	}

	@Test
	public void liveStreamShowsItsServersStatusPage() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/7.html")
					? "<html><body>12,1,20,100,8,128,Song, with commas</body></html>" : "ICY 200 OK").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			usePlaylist(new String[] {"http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3",
					"http://127.0.0.1:" + closed.getLocalPort() + "/"}, new String[] {"stream", "stream"});
			Dialog dialog = showInfo(0);
			assertEquals("A" + NL + NL + "Song, with commas", field(dialog, R.id.title_text));
			assertEquals("Status: online" + NL + "Current Listeners: 12 (8 unique)" + NL + "Peak Listeners: 20" + NL
					+ "Max Listeners: 100" + NL + "Bitrate: 128", field(dialog, R.id.shoutcast_text));
			dialog = showInfo(1);
			assertEquals("B", field(dialog, R.id.title_text));
			assertNull(field(dialog, R.id.shoutcast_text));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingItemToastsAndMissingAssetShowsTheItemAlone() throws Exception {
		screen.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unable to get track info for that item.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		usePlaylist(new String[] {"missing.wav"}, new String[] {"sound"});
		Dialog dialog = showInfo(0);
		assertEquals("A", field(dialog, R.id.title_text));
		assertEquals("About A", field(dialog, R.id.description_text));
		assertNull(screen.trackInfoItem);
	}

	@Test
	public void cancellingTheProgressDialogDropsTheLookup() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = "1,1,1,1,1,1,Song".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		try {
			usePlaylist(new String[] {"http://127.0.0.1:" + server.getAddress().getPort() + "/"}, new String[] {"stream"});
			RoboMenuItem item = new RoboMenuItem(0);
			item.setGroupId(6);
			screen.onContextItemSelected(item);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			progress.cancel();
			shadowOf(Looper.getMainLooper()).idle();
			release.countDown();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(screen.trackInfoLoaderTask);
			assertNull(screen.trackInfoItem);
			assertFalse(screen.showingTrackInfo);
			assertSame(progress, ShadowDialog.getLatestDialog());
		} finally {
			server.stop(0);
		}
	}
}
