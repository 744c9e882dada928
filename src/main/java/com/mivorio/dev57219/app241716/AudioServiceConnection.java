package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to AudioService and reconciles the activity's playlist with the one the service already
 * holds.
 */
final class AudioServiceConnection implements ServiceConnection {
    final Audio24900 audio;
    
    AudioServiceConnection(final Audio24900 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder must be a LocalBinder, or this cast throws ClassCastException.
        this.audio.audioService = (AudioService)((LocalBinder)binder).getService();
        this.audio.audioServiceBound = true;
        this.audio.updatePlayerState();
        Audio24900.refreshControls();
        if (this.audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio24900.showPausedState(this.audio);
        }
        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A non-empty service playlist is adopted only when it matches. A non-matching one is
            // left untouched.
            if (servicePlaylist != null && servicePlaylist.getItemCount() != 0) {
                if (this.audio.playlist.matches(servicePlaylist)) {
                    // After this swap, the activity, adapter and service all refer to the same
                    // playlist object.
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.preparePlaylist();
                    this.audio.audioService.setPlaybackOptions(Audio24900.getPlaybackOptions());
                    Audio24900.getPlaybackOptions();
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                // The service playlist is missing or empty, so the activity's playlist is pushed
                // to the service and prepared.
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.preparePlaylist();
                this.audio.audioService.setPlaybackOptions(Audio24900.getPlaybackOptions());
            }
            Audio24900.getPlaybackOptions();
        }
        // Runs on every connect, whichever branch ran above.
        Audio24900.onAudioServiceReady(this.audio);
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        // Only the flag is cleared. audioService still holds its last reference.
        this.audio.audioServiceBound = false;
    }
}
