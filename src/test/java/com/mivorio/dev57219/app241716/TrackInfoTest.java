/*
 * Checks what each context menu choice of the launched Audio25110 screen produces: the track info
 * dialog, filled by a background lookup behind a progress dialog; copies of a sound registered as
 * ringtone, notification or alarm; and share intents. Track metadata comes from Robolectric's
 * MediaMetadataRetriever shadow, keyed by data source, stream status from a local HTTP server, and
 * media store inserts from the Media provider. The menu group picks the action (6 info, 1 to 3 the
 * sound types, 4 share) and the item id picks the playlist index. Dialog 2 is the info dialog and
 * dialog 3 is the one shown while the lookup runs.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The context menu's track info, set as ringtone / notification sound / alarm, and share. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * The dialog's multi-line fields are expected to put the JVM line separator between their
	 * lines.
	 */
	private static final String NL = System.getProperty("line.separator");
	/**
	 * Prefix of the broadcast actions counted by broadcasts(); RINGTONE_SET and ERROR are appended
	 * to it.
	 */
	private static final String SET = "com.mivorio.dev57219.app241716.SetRingtoneService.";
	private AppHost host;
	private ActivityController<Audio25110> controller;
	private Audio25110 screen;
	/**
	 * Set only by station() and stopped in tearDown, so each stream test gets its own server on a
	 * fresh port.
	 */
	private HttpServer server;

	/** The media store as far as SetRingtoneService and RingtoneManager use it. */
	public static class Media extends ContentProvider {
		/**
		 * Every insert is kept in order, and insert returns the row count as the new id. The first
		 * insert gets id 1 and the second id 2, which eachTypeCopiesTheSoundAndBecomesThatDefault
		 * expects in the default-sound URIs.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
		public String getType(Uri uri) { return "audio/x-wav"; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
	}

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
		controller = host.launch();
		screen = controller.get();
		// Mounted storage is the default for every test;
		// liveStreamsMissingStorageAndUnreadableSoundsAreRefused unmounts it to reach the refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void select(int group, int index) {
		// The item's id is the playlist index and its group the action; onContextItemSelected must
		// report the item as handled.
		RoboMenuItem item = new RoboMenuItem(index);
		item.setGroupId(group);
		assertTrue(screen.onContextItemSelected(item));
		host.pump();
	}

	private Dialog showInfo(int index) throws InterruptedException {
		// Robolectric prepares a managed dialog only when it creates it; Android does on each show.
		screen.removeDialog(2);
		select(6, index);
		// Waits up to 1000 rounds of 10 ms, about 10 s, while trackInfoLoaderTask is set. Each
		// round idles the main looper so the task's result, posted there, can run and clear the
		// field.
		for (int i = 0; i < 1000 && screen.trackInfoLoaderTask != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs whatever the finished task queued, such as showing the dialog, before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The field's text, or null when the dialog hides it. */
	private static String field(Dialog dialog, int id) {
		TextView view = dialog.findViewById(id);
		// INVISIBLE and GONE both give null, so a null assertion means the dialog hid the row
		// rather than left it empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void usePlaylist(String[] files, String[] types) {
		// Keeps the current playlist's folder as the name. Track i gets title A, B or C, and only
		// the first track gets a description.
		screen.playlist = new PlaylistExpander(screen).setName(screen.playlist.getFolder())
				.addTracks(files, new String[] {"A", "B", "C"}, new String[] {"About A", "", ""}, types).build();
	}

	@Test
	public void bundledSoundShowsItsTagsAndSurvivesRecreation() throws Exception {
		// Every file-descriptor data source maps to the key asset, which is how bundled assets are
		// opened. The metadata below therefore applies to whichever bundled track is read.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
		// An album of only a space is expected to hide the album row.
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, " ");
		ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2001");
		Dialog dialog = showInfo(0);
		// The title and description come from the bundled playlist; the metadata adds only the
		// artist and year.
		assertEquals("Tone A", field(dialog, R.id.title_text));
		assertEquals("Band", field(dialog, R.id.artist_text));
		assertNull(field(dialog, R.id.album_text));
		assertEquals("2001", field(dialog, R.id.year_text));
		assertEquals("A half-second tone at 440 Hz.", field(dialog, R.id.description_text));

		controller.recreate();
		host.pump();
		// As Android does when it restores the managed dialog, which Robolectric doesn't.
		controller.get().showDialog(2);
		Dialog restored = ShadowDialog.getLatestDialog();
		// A new dialog after recreation that still shows the artist means the looked-up tags
		// outlive the activity that fetched them.
		assertNotSame(dialog, restored);
		assertEquals("Band", field(restored, R.id.artist_text));
	}

	@Test
	public void recreatedDuringTheLookupBeforeThePlaylistIsBackShowsTheItemAlone() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The lookup blocks in the transform until release opens, so recreate() happens while it
		// is still running.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return "asset";
		});
		select(6, 0);
		controller.recreate();
		// As Android restores the progress dialog, before the playlist manager answers.
		assertNull(controller.get().playlist);
		controller.get().showDialog(3);
		// Only now may the lookup finish. Its result reaches the recreated screen before its
		// playlist is back and must still show the item picked before recreation.
		release.countDown();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Tone A", field(dialog, R.id.title_text));
		assertEquals("A half-second tone at 440 Hz.", field(dialog, R.id.description_text));
	}

	@Test
	public void fileAndRemoteSoundsAreReadByPathOrUrl() throws Exception {
		// The remote URL on port 9 is never fetched. The exception registered for its data source
		// is thrown instead, as for a sound that can't be read.
		usePlaylist(new String[] {"/sdcard/a.mp3", "http://127.0.0.1:9/b.mp3"}, new String[] {"file", "remote"});
		// Only the album artist tag is set, and it is expected in the artist row.
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/a.mp3", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:9/b.mp3", null),
				new IllegalArgumentException("unreadable"));
		Dialog dialog = showInfo(0);
		assertEquals("Band", field(dialog, R.id.artist_text));
		dialog = showInfo(1);
		// A source that throws leaves only the playlist title, B, and the artist row is hidden.
		assertEquals("B", field(dialog, R.id.title_text));
		assertNull(field(dialog, R.id.artist_text));
	}

	/** A local SHOUTcast server whose 7.html answers once the gate opens; returns its stream. */
	private String station(CountDownLatch gate) throws Exception {
		// Port 0 takes a free port. Every path waits for the gate and then answers with the same
		// body, with status 200 only for /7.html and 404 elsewhere.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				return;
			}
			// By the assertions in liveStreamShowsItsServersStatusPage, the fields read as 12
			// current listeners, 1 online, 20 peak, 100 max, 8 unique and bitrate 128. Everything
			// after the sixth comma, commas included, is the song.
			byte[] body = "<html><body>12,1,20,100,8,128,Song, with commas</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/7.html") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A thread per request lets a handler block on the gate without holding up the server.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
	}

	@Test
	public void liveStreamShowsItsServersStatusPage() throws Exception {
		// Binding port 0 and closing it yields a local port with nothing listening, so the second
		// stream's status request fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		usePlaylist(new String[] {station(new CountDownLatch(0)), "http://127.0.0.1:" + closed.getLocalPort() + "/"},
				new String[] {"stream", "stream"});
		Dialog dialog = showInfo(0);
		// The title row holds the playlist title, a blank line, then the current song from the
		// status page.
		assertEquals("A" + NL + NL + "Song, with commas", field(dialog, R.id.title_text));
		assertEquals("Status: online" + NL + "Current Listeners: 12 (8 unique)" + NL + "Peak Listeners: 20" + NL
				+ "Max Listeners: 100" + NL + "Bitrate: 128", field(dialog, R.id.shoutcast_text));
		dialog = showInfo(1);
		assertEquals("B", field(dialog, R.id.title_text));
		// With no status page the SHOUTcast row stays hidden and only the title shows.
		assertNull(field(dialog, R.id.shoutcast_text));
	}

	@Test
	public void missingItemToastsAndMissingAssetShowsTheItemAlone() throws Exception {
		// Showing the lookup dialog with no item picked gives a toast instead.
		screen.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unable to get track info for that item.", ShadowToast.getTextOfLatestToast());

		usePlaylist(new String[] {"missing.wav"}, new String[] {"sound"});
		Dialog dialog = showInfo(0);
		assertEquals("A", field(dialog, R.id.title_text));
		assertEquals("About A", field(dialog, R.id.description_text));
		// The missing asset leaves the playlist's title and description, and no item is kept
		// afterwards.
		assertNull(screen.trackInfoItem);
	}

	@Test
	public void cancellingTheProgressDialogDropsTheLookup() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The server waits on release, so the lookup is still pending when the progress dialog is
		// cancelled.
		usePlaylist(new String[] {station(release)}, new String[] {"stream"});
		select(6, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		progress.cancel();
		release.countDown();
		// After release, 300 ms gives the background request time to complete before the main
		// looper runs its result. That result must neither open the info dialog nor leave
		// showingTrackInfo set.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.showingTrackInfo);
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	private int broadcasts(String action) {
		int n = 0;
		// Counts the application's sent broadcasts whose action matches exactly.
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			n += action.equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eachTypeCopiesTheSoundAndBecomesThatDefault() throws Exception {
		// Registers Media under the media authority that MediaStore URIs use, so the service's
		// inserts land in rows.
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] dirs = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
		String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				MediaStore.Audio.AudioColumns.IS_ALARM};
		// The expected copy size is the length of the bundled first track's asset.
		long size = screen.getAssets().openFd(screen.playlist.getFolder() + "/tone_a.wav").getLength();
		for (int i = 0; i < 3; i++) {
			// Groups 1, 2 and 3 set track 0 as ringtone, notification and alarm. Each copy goes to
			// the matching public folder under the asset's file name.
			select(i + 1, 0);
			File copy = new File(Environment.getExternalStoragePublicDirectory(dirs[i]), "tone_a.wav");
			assertEquals(size, copy.length());
			ContentValues row = media.rows.get(i);
			assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
			for (int j = 0; j < 3; j++) {
				// Only the flag for the chosen type is true.
				assertEquals(i == j, row.getAsBoolean(flags[j]));
			}
			// Id i + 1 follows from Media numbering its inserts from 1.
			Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), i + 1);
			assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]));
		}
		assertEquals(3, broadcasts(SET + "RINGTONE_SET"));
	}

	@Test
	public void liveStreamsMissingStorageAndUnreadableSoundsAreRefused() {
		// Item 3 of the bundled playlist is a live stream, which is refused for the ringtone type.
		select(1, 3);
		assertEquals(screen.getString(R.string.unable_to_set_live_stream, screen.getString(R.string.ringtone)),
				ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		select(3, 0);
		assertEquals(screen.getString(R.string.unable_to_set_no_external_storage, screen.getString(R.string.alarm_sound)),
				ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any broadcast is sent.
		assertEquals(0, broadcasts(SET + "RINGTONE_SET") + broadcasts(SET + "ERROR"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		usePlaylist(new String[] {"missing.wav"}, new String[] {"sound"});
		// An asset that can't be opened ends in exactly one ERROR broadcast.
		select(2, 0);
		assertEquals(1, broadcasts(SET + "ERROR"));
	}

	@Test
	public void shareTextNamesArtistAndAlbumOnlyWhenTheTrackHasThem() throws Exception {
		screen.playlist = new PlaylistExpander("p", "P").setTracks(Arrays.asList(
				new AudioItem("a.wav", "Song", "", null, "Band", "Album", AudioItem.TrackType.RECORDING, AudioItem.Source.ASSET),
				new AudioItem("b.wav", "Other", "", "", null, "", AudioItem.TrackType.RECORDING, AudioItem.Source.ASSET))).build();
		select(4, 0);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		// With both artist and album set, the text is Listening to TITLE (ARTIST, ALBUM). With a
		// null artist and an empty album, only the title is named.
		assertEquals(Intent.ACTION_SEND + ": Listening to Song (Band, Album)", sent.getAction() + ": " + sent.getStringExtra(Intent.EXTRA_TEXT));
		select(4, 1);
		assertEquals("Listening to Other", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// The options menu's share item hands the selected track's text to ABS's provider.
		screen.playlist.setCurrentIndex(0);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new MenuBuilder(screen));
		// ActivityChooserModel is reached by class name through reflection. get returns the model
		// for that history file, and its intent is the one the share provider hands on.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, screen), ClassParameter.from(String.class, "share_history.xml"));
		Intent shared = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals("Listening to Song (Band, Album)", shared.getStringExtra(Intent.EXTRA_TEXT));
	}
}
