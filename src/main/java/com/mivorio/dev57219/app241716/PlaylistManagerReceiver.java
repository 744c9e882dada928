/*
 * Turns the playlist manager's broadcasts into changes on the Audio25110 screen and its audio
 * service. For a loaded or expanded playlist, it keeps the screen's repeat mode and play order and
 * replaces audio.playlist. When the service holds the same playlist, the playing position carries
 * over, and the new playlist goes to the service unless it is playing another one. A failed load
 * starts an expand, expand results or an expand error hide the refresh spinner, and save results
 * are ignored.
 */
package com.mivorio.dev57219.app241716;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies load and expand results from the playlist manager service. A playlist that could not be
 * loaded triggers an expand instead.
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {

	/**
	 * The screen whose playlist, service reference, list and indicators every branch reads and
	 * changes.
	 */
	final Audio25110 audio;

	public PlaylistManagerReceiver(Audio25110 audio) {
		this.audio = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before audio.playlist is replaced. It is true when the service has no
			// playlist or holds the same one as the old local playlist, and then the new playlist
			// is pushed to the service afterwards.
			boolean playlistAttached = audio.audioService != null
				&& (audio.audioService.getPlaylist() == null
				|| audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));

			// Get the modes before replacing the playlist
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playOrder = audio.getPlaylistMode();
			// A missing extra gives null, which skips the whole update.
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST");
			if (newPlaylist != null) {
				// The modes read above are reapplied so a reload keeps the screen's shuffle and
				// repeat settings.
				audio.playlist = newPlaylist;
				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playOrder);
				
				if (audio.audioService != null && newPlaylist != null) {
					// Set only when the service holds a playlist that is neither this one nor the
					// same playlist; the service's playlist and playback state are then left
					// alone.
					boolean keepServicePlaylist = false;
					Playlist audioPlaylist = audio.audioService.getPlaylist();
					if (audioPlaylist != null) {
						Playlist.checkState();
						// When the service holds a different copy of the same playlist, its
						// current track is carried into the new one. The service's own index is
						// tried first, then a lookup by item, then by file name. A result of -1
						// leaves the new playlist's index unchanged.
						if (!audioPlaylist.sameAs(audio.playlist)) {
							if (audioPlaylist.isSamePlaylist(newPlaylist)) {

								// Use the service's current index while it still points
								// at the playing item.
								int audioServiceTrackIndex = audioPlaylist.getCurrentIndex();
								// Example: service index 3 no longer names the playing item, which
								// is found at 5 in the new playlist, so 5 becomes the current
								// index.
								if (audioServiceTrackIndex == -1
									|| !AudioItem.areSame(audioPlaylist.getItem(audioServiceTrackIndex), audio.audioService.getCurrentItem())) {

									// Otherwise look up the playing item in the new playlist.
									AudioItem audioItem = audio.audioService.getCurrentItem();
									if (audioItem != null) {
										audioServiceTrackIndex = newPlaylist.indexOf(audioItem);
										if (audioServiceTrackIndex == -1) {
											// Try again using just the file name for comparison.
											audioServiceTrackIndex = newPlaylist.indexOfFile(audioItem.getFileName());
										}
									} else {
										audioServiceTrackIndex = -1;
									}
								}

								// Also guards against an index past the end: a service index of 7
								// with a five-track new playlist leaves the current index
								// unchanged.
								if (newPlaylist.isValidIndex(audioServiceTrackIndex)) {
									newPlaylist.setCurrentIndex(audioServiceTrackIndex);
								}
							} else {
								// The service plays another playlist, so leave it alone
								keepServicePlaylist = true;
							}
						}

						if (!keepServicePlaylist) {
							// The new playlist takes over the service's current playback state
							// before the service receives it.
							newPlaylist.setPlaybackState(audio.audioService.getState());
						}
					}

					if (!keepServicePlaylist) {
						audio.audioService.setPlaylist(newPlaylist);
						audio.audioService.syncPlaylist();
					}
				}

				// The list and indicators are refreshed only after the service has the new
				// playlist.
				audio.restoreListPosition(audio.getListView());

				audio.updateShuffleIndicator(audio.getPlaylistMode());
				audio.updateRepeatIndicator(audio.getRepeatMode());

				// A loaded playlist is saved back at once. The expand path skips this because
				// expand already asked for SAVE_AFTER_EXPANDING.
				audio.savePlaylist();

				// audio.playlist is now the newPlaylist object, so this pushes the new playlist to
				// a service that had none or held the old local one.
				if (playlistAttached) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.syncPlaylist();
				}

				// Make sure mode buttons and seek bar are correct
				audio.updateSeekBar();

				// While playback is paused, the progress indicator restarts its blinking of the
				// elapsed time; start() clears any pending blink first.
				if (audio.audioService != null && audio.audioService.getState() == PlaybackState.Paused) {
					if (audio.progressIndicator != null) {
						audio.progressIndicator.start();
					}
				}
			}
		} else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Results of this expand come back as PLAYLIST_EXPANDED or ERROR.
			audio.expandPlaylist();
		} else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same check and replacement as for PLAYLIST_LOADED. This branch doesn't save or touch
			// the seek bar and progress indicator, and it hides the spinner afterwards.
			boolean playlistAttached = audio.audioService != null
				&& (audio.audioService.getPlaylist() == null
				|| audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));

			// Get the modes before replacing the playlist
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playOrder = audio.getPlaylistMode();
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.PLAYLIST");
			if (newPlaylist != null) {
				audio.playlist = newPlaylist;
				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playOrder);
				
				if (audio.audioService != null && newPlaylist != null) {
					boolean keepServicePlaylist = false;
					Playlist audioPlaylist = audio.audioService.getPlaylist();
					if (audioPlaylist != null) {
						Playlist.checkState();
						// Carries the service's current track into the expanded copy just as the
						// loaded branch does.
						if (!audioPlaylist.sameAs(audio.playlist)) {
							if (audioPlaylist.isSamePlaylist(newPlaylist)) {

								// Use the service's current index while it still points
								// at the playing item.
								int audioServiceTrackIndex = audioPlaylist.getCurrentIndex();
								if (audioServiceTrackIndex == -1
									|| !AudioItem.areSame(audioPlaylist.getItem(audioServiceTrackIndex), audio.audioService.getCurrentItem())) {

									// Otherwise look up the playing item in the new playlist.
									AudioItem audioItem = audio.audioService.getCurrentItem();
									if (audioItem != null) {
										audioServiceTrackIndex = newPlaylist.indexOf(audioItem);
										if (audioServiceTrackIndex == -1) {
											// Try again using just the file name for comparison.
											audioServiceTrackIndex = newPlaylist.indexOfFile(audioItem.getFileName());
										}
									} else {
										audioServiceTrackIndex = -1;
									}
								}

								if (newPlaylist.isValidIndex(audioServiceTrackIndex)) {
									newPlaylist.setCurrentIndex(audioServiceTrackIndex);
								}
							} else {
								// The service plays another playlist, so leave it alone
								keepServicePlaylist = true;
							}
						}

						if (!keepServicePlaylist) {
							newPlaylist.setPlaybackState(audio.audioService.getState());
						}
					}

					if (!keepServicePlaylist) {
						audio.audioService.setPlaylist(newPlaylist);
						audio.audioService.syncPlaylist();
					}
				}

				audio.restoreListPosition(audio.getListView());

				audio.updateShuffleIndicator(audio.getPlaylistMode());
				audio.updateRepeatIndicator(audio.getRepeatMode());

				if (playlistAttached) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.syncPlaylist();
				}
			}

			// The spinner is hidden even when no playlist came back.
			audio.hideRefreshProgress();
		} else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist is saved
		} else if ("com.mivorio.dev57219.app241716.Audio25110.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Missing or unknown status names are ignored; only ERROR_EXPANDING hides the spinner.
			String statusName =
					intent.getStringExtra("com.mivorio.dev57219.app241716.PlaylistManager.extra.STATUS");
			// Stays null for a missing or unknown name, and the switch below is then skipped.
			PlaylistStatus status = null;
			if (statusName != null) {
				try {
					status = PlaylistStatus.valueOf(statusName);
				} catch (IllegalArgumentException e) {
					status = null;
				}
			}
			if (status != null) {
				switch (status) {
				case ERROR_EXPANDING:
					audio.hideRefreshProgress();
					break;

				default:
					break;
				}
			}
		}
	}
}
