/*
 * Subclasses take raw events through onTouchEvent and report spread changes to listener, a
 * package-visible field with no setter that is assigned directly.
 */
package com.mivorio.dev57219.app241716;

import android.view.MotionEvent;

/**
 * Follows two-finger gestures and reports each change of the fingers' spread to its listener.
 */
abstract class TouchTracker {

	TouchListener listener;

	abstract void onTouchEvent(MotionEvent event);

	/**
	 * Whether a two-finger gesture is under way.
	 */
	abstract boolean isInProgress();
}
