/*
 * Scale detector of its own: the span between pointers 0 and 1 is measured on each move, and the
 * ratio to the previous span is passed to the listener as the scale factor.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.view.MotionEvent;

/**
 * TouchTracker for API levels below 8, which have no ScaleGestureDetector: follows the first two
 * pointers itself.
 */
class LegacyTouchTracker extends TouchTracker {

	private boolean inProgress;
	private float previousSpan;

	LegacyTouchTracker(Context context) {
	}

	@Override
	void onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second pointer going down starts a gesture; a third pointer is ignored.
				if(event.getPointerCount() == 2) {
					previousSpan = span(event);
					// A zero span (both fingers at one point) does not start a gesture, which
					// keeps the division below from being by zero.
					inProgress = previousSpan > 0;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if(inProgress) {
					float span = span(event);
					if(span > 0) {
						// Factor is new span over old: fingers moving from 100 px to 150 px apart
						// give 1.5, centred between the two pointers.
						listener.onScale(span / previousSpan, (event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
						// Each factor is relative to the last step, not to the start of the
						// gesture.
						previousSpan = span;
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Any pointer lifting ends the gesture; another ACTION_POINTER_DOWN with two
				// pointers starts a new one.
				inProgress = false;
				break;
		}
	}

	@Override
	boolean isInProgress() {

		return inProgress;
	}

	private static float span(MotionEvent event) {

		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		// Straight-line distance between the first two pointers.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
