/*
 * Interpolates linearly between two scales about a fixed centre. It re-posts itself on the view's
 * handler every STEP_MS until the duration is used up, then lands exactly on the target scale.
 */
package com.mivorio.dev57219.app241716;

import android.os.SystemClock;

/**
 * One step of an animated zoom of an ImageViewTouchBase: moves the scale from oldScale towards
 * scale by the time elapsed, and posts itself again until durationMs has passed.
 */
final class ZoomRunnable implements Runnable {
	final ImageViewTouchBase view;
	final float oldScale, scale, centerX, centerY, durationMs;
	final long startTime = SystemClock.uptimeMillis();

	ZoomRunnable(ImageViewTouchBase view, float oldScale, float scale, float centerX, float centerY, float durationMs) {
		this.view = view;
		this.oldScale = oldScale;
		this.scale = scale;
		this.centerX = centerX;
		this.centerY = centerY;
		this.durationMs = durationMs;
	}

	@Override
	public void run() {
		// Clamping means a late frame finishes on scale rather than past it. For example, oldScale
		// 1, scale 2 and durationMs 300 give 1.5 at 150 ms.
		float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
		if(elapsed >= durationMs) {
			view.zoomTo(scale, centerX, centerY);
		}
		else {
			view.zoomTo(oldScale + (scale - oldScale) * elapsed / durationMs, centerX, centerY);
			view.handler.postDelayed(this, ImageViewTouchBase.STEP_MS);
		}
	}
}
