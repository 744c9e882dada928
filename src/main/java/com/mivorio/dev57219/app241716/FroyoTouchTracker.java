/*
 * Adapter that feeds touch events to the platform ScaleGestureDetector and passes each scale step
 * to the shared TouchTracker listener as a factor plus focus point.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * TouchTracker over the platform's ScaleGestureDetector (API level 8 and up).
 */
class FroyoTouchTracker extends TouchTracker implements ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleGestureDetector detector;

	FroyoTouchTracker(Context context) {

		// The tracker is its own detector callback, so the onScale* methods below receive this
		// detector's events.
		detector = new ScaleGestureDetector(context, this);
	}

	@Override
	void onTouchEvent(MotionEvent event) {

		detector.onTouchEvent(event);
	}

	@Override
	boolean isInProgress() {

		return detector.isInProgress();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		// Returning true tells the detector the step is used, so the next factor is measured from
		// this event.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		// Returning true lets the detector go on with the gesture; false would ignore it.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
