/*
 * Links the player screen to its audio service. On connect it stores the service, marks it bound
 * and refreshes the controls, and shows the paused state if the service is paused. It then
 * reconciles playlists and finishes player setup. If the service holds a non-empty playlist that
 * matches the screen's, the screen and its list adapter take the service's copy. If the service's
 * playlist is null or empty, the screen's playlist is pushed to the service. Disconnect only
 * clears the bound flag.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio25110 audio;
    
    AudioServiceConnection(final Audio25110 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        this.audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.audio.serviceBound = true;
        this.audio.updateControls();
        if (this.audio.audioService.getState() == PlaybackState.Paused) {
            this.audio.showPausedState();
        }
        // With no screen playlist, nothing is reconciled and setup goes straight on.
        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // A non-empty service playlist that does not match is left alone: neither side
                // changes.
                if (this.audio.playlist.matches(servicePlaylist)) {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.reloadPlaylist();
                    this.audio.audioService.setOwnerTag(Audio25110.ownerTag);
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.reloadPlaylist();
                this.audio.audioService.setOwnerTag(Audio25110.ownerTag);
            }
        }
        // Runs on every connect, whichever playlist branch was taken.
        this.audio.finishPlayerSetup();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        // Only the flag changes; audioService still refers to the old service.
        this.audio.serviceBound = false;
    }
}
