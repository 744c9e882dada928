package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects this screen to the playback service; serviceBound mirrors the connection.
 */
final class PlaybackConnection implements ServiceConnection {
    final Audio25110 audio;

    PlaybackConnection(Audio25110 audio) {this.audio = audio;}

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        // Controls and the indicator are refreshed as soon as the service is available, before the
        // playlists are reconciled.
        audio.updateControls();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.showPausedState();
        }
        // When we first connect to the service, it's possible that it may already be
        // playing a playlist. It may even be a different playlist than the one we have
        // loaded. The service should be the master holder of the playlist, so replace
        // our own playlist if it is set, or give the playlist to the service if it isn't.
        if (audio.playlist != null && audio.audioService != null) {
            final Playlist playlist = audio.audioService.getPlaylist();
            // A null or empty service playlist means ours is handed to the service. A differing
            // non-empty one replaces ours and the adapter's.
            if (playlist != null && playlist.size() != 0) {
                if (!audio.playlist.matches(playlist)) {
                    audio.playlist = playlist;
                    // reloadPlaylist and the owner tag are reapplied only when the playlist
                    // changed; matching playlists leave the service untouched.
                    audio.audioService.reloadPlaylist();
                    audio.audioService.setOwnerTag(Audio25110.ownerTag);
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            }
            else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reloadPlaylist();
                audio.audioService.setOwnerTag(Audio25110.ownerTag);
            }
        }
        // finishPlayerSetup runs last so it sees the reconciled playlist.
        audio.finishPlayerSetup();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only serviceBound changes; audioService still holds the last reference.
        audio.serviceBound = false;
    }
}
