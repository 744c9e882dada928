/*
 * A broadcast receiver that holds a package-visible reference to the Audio25110 screen and drops
 * every intent it receives.
 */
package com.mivorio.dev57219.app241716;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache service broadcasts; its onReceive takes no action at all.
 */
public class AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio25110 audio;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here
	}
}
