/*
 * Connects the player activity to its playback service. On connect it stores the service on the
 * activity, refreshes the controls and reconciles the activity's playlist with the one the service
 * already holds, and only then calls finishPlayerSetup. On disconnect it only clears the bound
 * flag and keeps the stored service reference.
 */
package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection
{
	final Audio25110 activity;

	AudioServiceConnection2(Audio25110 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
							  IBinder service)
	{
		// The binder is cast to ServiceBinder and the result to AudioService, so binding any other
		// kind of service here throws ClassCastException.
		this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
		this.activity.serviceBound = true;
		this.activity.updateControls();
		if(activity.audioService.getState() == PlaybackState.Paused)
		{
			this.activity.showPausedState();
		}
		if(activity.playlist != null && activity.audioService != null)
		{
			Playlist currentPlaylist = activity.audioService.getPlaylist();
			// If the service queue is empty, it takes the activity's playlist. If the queue
			// matches, the activity and its list adapter adopt the service's instance, so all
			// three share one object. A non-empty queue that does not match is left alone.
			if(currentPlaylist == null || currentPlaylist.size() == 0)
			{
				this.activity.audioService.setPlaylist(activity.playlist);
				this.activity.audioService.reloadPlaylist();
				this.activity.audioService.setOwnerTag(Audio25110.ownerTag);
			}
			else if(activity.playlist.matches(currentPlaylist))
			{
				activity.playlist = currentPlaylist;
				this.activity.audioService.reloadPlaylist();
				this.activity.audioService.setOwnerTag(Audio25110.ownerTag);
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if(adapter != null)
				{
					adapter.setPlaylist(currentPlaylist);
				}
			}
		}
		// This runs on every connection, whichever playlist branch was taken.
		this.activity.finishPlayerSetup();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		this.activity.serviceBound = false;
	}
}
