/*
 * Stores the bound playback service on the activity, marks it bound and refreshes the controls,
 * then merges the two playlists before finishing setup. On disconnect only the bound flag is
 * cleared; audioService still points at the old instance.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt implements ServiceConnection
{
	final Audio25110 activity;

	AudioServiceConnectionAlt(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// A binder that is not a ServiceBinder wrapping an AudioService fails here with
		// ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.updateControls();
		if(activity.audioService.getState() == PlaybackState.Paused)
		{
			activity.showPausedState();
		}
		if(activity.playlist != null && activity.audioService != null)
		{
			Playlist currentPlaylist = activity.audioService.getPlaylist();
			// If the service holds nothing, it is given the activity's playlist. If it holds a
			// matching playlist, the service's copy replaces the activity's and the adapter's, so
			// edits stay shared. If it holds a different playlist, that playlist is kept.
			if(currentPlaylist == null || currentPlaylist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reloadPlaylist();
				activity.audioService.setOwnerTag(Audio25110.ownerTag);
			}
			else if(activity.playlist.matches(currentPlaylist))
			{
				activity.playlist = currentPlaylist;
				activity.audioService.reloadPlaylist();
				activity.audioService.setOwnerTag(Audio25110.ownerTag);
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if(adapter != null)
				{
					adapter.setPlaylist(currentPlaylist);
				}
			}
		}
		// Setup finishes in every case, including when the activity has no playlist.
		activity.finishPlayerSetup();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.serviceBound = false;
	}
}
