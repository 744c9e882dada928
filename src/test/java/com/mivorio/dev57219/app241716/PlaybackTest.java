/*
 * Drives the launcher screen and the shared SoundboardService together through AppHost. Every
 * click, row tap or focus change is followed by pump, so the screen's intents reach the service,
 * and its broadcasts reach the screen, before the assertions. Time moves only when idle advances
 * the main looper's clock. Because every source lasts AppHost.TRACK_MS, idling past that ends a
 * track. service is fetched in setUp, before launch, and is the same instance the screen talks to.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Playback from the screen through SoundboardService: play, pause/resume, next/previous, repeat at
 * track end, seek, the blinking paused time, focus loss and a failing source.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private AppHost host;
	private SoundboardService service;
	private Audio25110 screen;

	@Before
	public void setUp() throws Exception {
		host = AppHost.install();
		service = host.service(SoundboardService.class);
	}

	private void launch() {
		screen = host.launch().get();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.pump();
	}

	private void tapRow(int position) {
		ListView list = screen.getListView();
		// The item click gets a row view freshly built by the adapter, and the position doubles as
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.pump();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Pumping after the clock moves delivers whatever the elapsed time caused, such as a
		// completion at a track's end.
		host.pump();
	}

	private int current() {
		return service.getPlaylist().getCurrentIndex();
	}

	private int visibility(int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void tappingARowPlaysItAndShowsItsTitleAndThePauseButton() {
		launch();
		tapRow(1);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals(1, current());
		assertEquals(screen.playlist.getItem(1).getTitle(),
				((TextView) screen.findViewById(R.id.track_title)).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.pause));
		assertEquals(View.GONE, visibility(R.id.play));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(Audio25110.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pauseHoldsThePositionAndPlayResumesTheSameTrack() {
		launch();
		tapRow(0);
		idle(1000);
		click(R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, visibility(R.id.play));
		int pausedAt = service.getPosition();
		idle(1000);
		assertEquals(pausedAt, service.getPosition());
		click(R.id.play);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals(0, current());
		// "At least" allows for the player moving on during the pump that follows play; the track
		// does not restart.
		assertTrue(service.getPosition() >= pausedAt);
		assertEquals(View.VISIBLE, visibility(R.id.pause));
	}

	@Test
	public void nextAndPreviousMoveThePlayerOnThisPlaylist() {
		launch();
		tapRow(0);
		click(R.id.next);
		assertEquals(1, current());
		assertEquals(PlaybackState.Playing, service.getState());
		click(R.id.prev);
		assertEquals(0, current());
		assertEquals(PlaybackState.Playing, service.getState());
	}

	@Test
	public void nextAndPreviousMoveTheSelectionWhenTheServiceHoldsAnotherPlaylistOrToastWithNone() {
		// A second playlist built from the same arrays is given to the service first, so the
		// screen's own playlist is not the one playing.
		Playlist other = new PlaylistExpander(host.app).setName("other")
				.setTracks(host.app, R.array.Audio25110_track_files, R.array.Audio25110_track_titles,
						R.array.Audio25110_track_descriptions, R.array.Audio25110_track_types)
				.build();
		service.setPlaylist(other);
		launch();
		assertFalse(screen.isPlayingPlaylist());
		screen.playlist.setCurrentIndex(0);
		click(R.id.next);
		click(R.id.next);
		click(R.id.prev);
		// Traced from index 0: next, next, prev leaves the screen's selection at 1, while the
		// service's playlist never gets a current index and nothing plays.
		assertEquals(1, screen.playlist.getCurrentIndex());
		assertEquals(-1, other.getCurrentIndex());
		assertEquals(PlaybackState.Stopped, service.getState());
		// With no playlist at all, next shows the error toast instead of moving anything.
		screen.playlist = null;
		click(R.id.next);
		assertEquals(screen.getString(R.string.error_no_playlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shuffleBoxShufflesTheServicesPlaylistTheMenuTurnsItOffAndBothPersist() {
		launch();
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
		// For each start row the test stops, taps that row and presses next size-1 times;
		// collecting every index proves shuffle visits each track once per round.
		for (int row = 0; row < screen.playlist.size(); row++) {
			shadowOf(screen).clickMenuItem(R.id.stop);
			tapRow(row);
			Set<Integer> played = new HashSet<Integer>();
			played.add(current());
			for (int i = 1; i < screen.playlist.size(); i++) {
				click(R.id.next);
				played.add(current());
			}
			assertEquals(screen.playlist.size(), played.size());
		}
		// A newly launched screen reads back the stored order, showing that the choice persists.
		assertEquals(PlayOrder.SHUFFLE, host.launch().get().getPlaylistMode());
		shadowOf(screen).clickMenuItem(R.id.shuffle_mode_off);
		assertEquals(PlayOrder.SEQUENTIAL, service.getPlayOrder());
		assertEquals(PlayOrder.SEQUENTIAL, host.launch().get().getPlaylistMode());
	}

	@Test
	public void aTrackEndRepeatsItLoopsThePlaylistOrStopsByRepeatMode() {
		launch();
		int last = screen.playlist.size() - 1;
		click(R.id.indicator_repeat_box); // ONE_TRACK
		tapRow(1);
		// Idling 100 ms past TRACK_MS makes sure the end was reached; under ONE_TRACK the same
		// index plays again from near the start.
		idle(AppHost.TRACK_MS + 100);
		assertEquals(1, current());
		assertEquals(PlaybackState.Playing, service.getState());
		assertTrue(service.getPosition() < AppHost.TRACK_MS / 2);
		click(R.id.indicator_repeat_box); // ALL_TRACKS
		tapRow(last);
		idle(AppHost.TRACK_MS + 100);
		// ALL_TRACKS wraps from the last row to index 0.
		assertEquals(0, current());
		assertEquals(PlaybackState.Playing, service.getState());
		click(R.id.indicator_repeat_box); // OFF
		tapRow(last);
		idle(AppHost.TRACK_MS + 100);
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals(View.VISIBLE, visibility(R.id.play));
	}

	@Test
	public void aUserSeekMovesThePlayerAndTheTime() {
		launch();
		tapRow(0);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// Calling the listener with fromUser true acts as a drag. 1500 ms shows as "0:01" because
		// partial seconds are dropped.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
		host.pump();
		assertEquals(1500, service.getPosition());
		assertEquals("0:01", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
	}

	@Test
	public void thePausedTimeBlinksUntilPlayResumes() {
		launch();
		tapRow(0);
		click(R.id.pause);
		Set<Integer> seen = new HashSet<Integer>();
		// Sampling every 500 ms over two seconds must catch both states of the blink while paused.
		for (int i = 0; i < 4; i++) {
			idle(500);
			seen.add(visibility(R.id.time_current));
		}
		assertTrue(seen.contains(View.VISIBLE) && seen.contains(View.INVISIBLE));
		click(R.id.play);
		// Two checks 500 ms apart show the time stays visible, rather than catching one visible
		// phase of a blink.
		idle(500);
		assertEquals(View.VISIBLE, visibility(R.id.time_current));
		idle(500);
		assertEquals(View.VISIBLE, visibility(R.id.time_current));
	}

	@Test
	public void aPassingFocusLossPausesAndTheRegainedFocusResumes() {
		launch();
		tapRow(0);
		AudioManager audioManager = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audioManager).getLastAudioFocusRequest().durationHint);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		host.pump();
		assertEquals(PlaybackState.Paused, service.getState());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		host.pump();
		assertEquals(PlaybackState.Playing, service.getState());
		// A permanent loss is not undone by a later gain, so the service stays Paused.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		host.pump();
		assertEquals(PlaybackState.Paused, service.getState());
	}

	@Test
	public void aSourceThatFailsStopsAndShowsTheError() {
		launch();
		int remote = -1;
		// Picks the first remote entry, because the injected exception is keyed on that exact data
		// source.
		for (int i = 0; i < screen.playlist.size() && remote == -1; i++) {
			if (screen.playlist.getItem(i).getFileName().startsWith("http")) {
				remote = i;
			}
		}
		AudioItem item = screen.playlist.getItem(remote);
		// The exception is thrown when this source is set, so playback stops and the title shows
		// unable_to_play with the track's title.
		ShadowMediaPlayer.addException(DataSource.toDataSource(item.getFileName()), new IOException("refused"));
		tapRow(remote);
		assertEquals(PlaybackState.Stopped, service.getState());
		assertEquals(screen.getString(R.string.unable_to_play, item.getTitle()),
				((TextView) screen.findViewById(R.id.track_title)).getText().toString());
	}
}
