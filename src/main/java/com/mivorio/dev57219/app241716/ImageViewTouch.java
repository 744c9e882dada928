/*
 * Image view that zooms with pinch gestures, taps and a cycle of zoom steps. Each touch event goes
 * to a touch tracker first, and to the gesture detector only while no pinch is in progress. When a
 * finger lifts, the zoom is pulled back inside 1 to getMaxZoom. Both listeners hold a reference to
 * this view.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Custom ImageView to support basic multi-touch zooming.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	protected GestureDetector gestureDetector;
	protected GestureListener gestureListener;
	protected TouchListener touchListener;
	TouchTracker touchTracker;

	protected float currentScale;
	protected float zoomIncrement;
	protected int zoomState;
	protected int touchSlop;

	protected boolean dragging;

	public ImageViewTouch(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	/**
	 * For example, with zoomIncrement 1 and maxZoom 4: at zoom 1 it returns 2; at zoom 3, 3+2
	 * exceeds 4, so it returns 4 and switches to zoom out; the next call returns 1.
	 */
	protected final float cycleZoom(float currentZoom, float maxZoom) {

		float targetZoom = maxZoom;
		if(zoomState == 1) { // zoom in
			if(currentZoom + (zoomIncrement*2) <= maxZoom) {
				targetZoom = currentZoom + zoomIncrement;
			}
			else {
				zoomState = -1; // go to the maximum, then switch to zoom out
			}
		}
		else { // zoom out
			zoomState = 1; // switch to zoom in
			targetZoom = 1; // cancel out total zoom
		}
		return targetZoom;
	}

	@Override
	protected final void init() {

		super.init();

		touchSlop = ViewConfiguration.getTouchSlop();

		gestureListener = new GestureListener(this);
		touchListener = new TouchListener(this);

		// devices before API level 8 get the legacy multi-touch tracker
		TouchTracker tracker;
		// Build.VERSION.SDK is a string, so it is parsed before comparing with FROYO (API level
		// 8).
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			tracker = new LegacyTouchTracker(getContext());
		}
		else {
			tracker = new FroyoTouchTracker(getContext());
		}
		tracker.listener = touchListener;
		touchTracker = tracker;

		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		}
		else {
			// The last argument tells the detector to ignore multi-touch, because pinches are left
			// to the tracker.
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}

		currentScale = 1.f;
		zoomIncrement = 1.f;

		zoomState = 1;
	}

	@Override
	protected final void onZoom(float targetScale) {

		super.onZoom(targetScale);
		// The scale is recorded only when no pinch is in progress.
		if (!touchTracker.isInProgress()) {
			currentScale = targetScale;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		touchTracker.onTouchEvent(event);

		if(!touchTracker.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				dragging = false;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:

				// After a finger lifts, the scale is brought back to 1 if below it, or to the
				// maximum if above it.
				if (getScale() < 1f) {
					zoomTo(1f, 50f);
				}
				if (getScale() > getMaxZoom()) {
					zoomTo(getMaxZoom(), 500f);
				}
				break;
		}

		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}
}
