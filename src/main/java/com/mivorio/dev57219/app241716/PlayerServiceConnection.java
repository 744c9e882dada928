package com.mivorio.dev57219.app241716;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

//
// Service connection for the player service, used to manage current state
// when it connects/disconnects
//
final class PlayerServiceConnection implements ServiceConnection
	{
	final Audio25110 audio;

	PlayerServiceConnection(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder)
		{
		//
		// Grab the binding and the bound service interface
		//
		audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
		// Set here and cleared only in onServiceDisconnected; audioService keeps its reference
		// after a disconnect.
		audio.serviceBound = true;

		//
		// Update the controls for the bound service
		//
		audio.updateControls();

		//
		// Show the paused state if the player is paused
		//
		if (audio.audioService.getState() == PlaybackState.Paused)
			{
			audio.showPausedState();
			}

		//
		// If the service has no playlist, pass ours along to it; if it already
		// has a matching one, adopt that one
		//
		if (audio.playlist != null && audio.audioService != null)
			{
			// A missing or empty service playlist is replaced by ours. A matching one is adopted,
			// so the activity and the player share one instance.
			Playlist p = audio.audioService.getPlaylist();
			if (p == null || p.size() == 0)
				{
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.reloadPlaylist();
				audio.audioService.setOwnerTag(Audio25110.ownerTag);
				}
			else if (audio.playlist.matches(p))
				{
				audio.playlist = p;
				audio.audioService.reloadPlaylist();
				audio.audioService.setOwnerTag(Audio25110.ownerTag);

				// The adapter must be switched too, or the list would keep showing the old
				// instance.
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) audio.getListAdapter();
				if (playlistAdapter != null)
					{
					playlistAdapter.setPlaylist(p);
					}
				}
			}

		// Runs in every case, including when the service holds a different playlist that is left
		// untouched.
		audio.finishPlayerSetup();
		}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
		{
		audio.serviceBound = false;
		}
	}
