package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the audio service to the activity and reconciles the two playlists.
 */
final class AudioServiceConnectionAlt implements ServiceConnection
{
	final Audio25108 activity;

	AudioServiceConnectionAlt(Audio25108 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.audioService = (AudioService)((LocalBinder)service).getService();
		activity.serviceBound = true;
		activity.initPlayerControls();
		Audio25108.refreshControls();
		// A service that is already paused needs the paused UI, since no new pause event will
		// come.
		if(activity.audioService.getState() == PlaybackState.Paused)
		{
			activity.onPlaybackPaused();
		}
		if(activity.playlist != null && activity.audioService != null)
		{
			Playlist currentPlaylist = activity.audioService.getPlaylist();
			// A missing or empty service playlist is replaced by the activity's.
			if(currentPlaylist == null || currentPlaylist.getCount() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reloadPlaylist();
				activity.audioService.setPlaybackOptions(Audio25108.refreshPlaybackOptions());
			}
			else if(activity.playlist.hasSameItems(currentPlaylist))
			{
				activity.playlist = currentPlaylist;
				activity.audioService.reloadPlaylist();
				activity.audioService.setPlaybackOptions(Audio25108.refreshPlaybackOptions());
				Audio25108.refreshPlaybackOptions();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if(adapter != null)
				{
					adapter.setPlaylist(currentPlaylist);
				}
			}
			Audio25108.refreshPlaybackOptions();
		}
		activity.onAudioServiceReady();
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0)
	{
		// Only called on unexpected loss of the service, not on unbind.
		activity.serviceBound = false;
	}
}
