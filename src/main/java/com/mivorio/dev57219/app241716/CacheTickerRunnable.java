/*
 * Runnable that only calls Audio25110.syncCacheStates; it keeps no timer, so the one-second repeat
 * must come from whoever posts it.
 */
package com.mivorio.dev57219.app241716;

//
// Runs the screen's cache state sync each second while the cache service is bound
//
final class CacheTickerRunnable implements Runnable
	{
	final Audio25110 audio;

	CacheTickerRunnable(Audio25110 audio)
		{
		this.audio = audio;
		}

	@Override
	public final void run()
		{
		audio.syncCacheStates();
		}
	}
