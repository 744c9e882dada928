/*
 * Receives SetRingtoneService result actions for Audio25110 and checks which one arrived, but
 * takes no step on either.
 */
package com.mivorio.dev57219.app241716;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for SetRingtoneService results while the activity is started. Neither RINGTONE_SET nor
 * ERROR leads to any visible action.
 */
public class SetRingtoneReceiver extends BroadcastReceiver {

	final Audio25110 audio;

	public SetRingtoneReceiver(Audio25110 audio) {
		this.audio = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action falls through silently as well.
		if (!"com.mivorio.dev57219.app241716.SetRingtoneService.RINGTONE_SET".equals(action)) {
			if ("com.mivorio.dev57219.app241716.SetRingtoneService.ERROR".equals(action)) {
				// Errors are not reported here
			}
		}
	}
}
