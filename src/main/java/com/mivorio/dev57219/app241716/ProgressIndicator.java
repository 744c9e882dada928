/*
 * A self-rescheduling Runnable on the main Looper: run() calls the toggle and posts itself again
 * 500 ms later, looping until stop() removes it.
 */
package com.mivorio.dev57219.app241716;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the elapsed time while the player is paused: start() runs the toggle it is given at once
 * and then every 500 ms on the main thread, until stop().
 */
final class ProgressIndicator implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable toggle;

	ProgressIndicator(Runnable toggle) {
		this.toggle = toggle;
	}

	void start() {
		// Removing first means repeated start() calls never run two loops, which would double the
		// blink rate.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		toggle.run();
		handler.postDelayed(this, 500);
	}
}
