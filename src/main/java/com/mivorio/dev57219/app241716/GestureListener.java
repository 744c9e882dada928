/*
 * Double-tap handler tied to one ImageViewTouch; the tap point in view coordinates becomes the
 * zoom centre, and the zoom is animated.
 */
package com.mivorio.dev57219.app241716;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap on an ImageViewTouch: takes the next zoom of its cycle, around the tapped point.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Length of the double-tap zoom animation in milliseconds.
	 */
	private static final float ZOOM_DURATION = 300f;

	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {

		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		float targetScale = view.cycleZoom(view.getScale(), view.getMaxZoom());
		view.zoomTo(targetScale, e.getX(), e.getY(), ZOOM_DURATION);
		// True marks the double tap as handled.
		return true;
	}
}
