/*
 * Each pinch step multiplies the view's current scale, so steps compound: factors 1.1 then 1.1
 * from scale 1.0 reach 1.21.
 */
package com.mivorio.dev57219.app241716;

/**
 * Pinch on an ImageViewTouch: scales the image by each step's factor around the focus of the
 * fingers.
 */
class TouchListener {

	private final ImageViewTouch view;

	TouchListener(ImageViewTouch view) {

		this.view = view;
	}

	void onScale(float scaleFactor, float focusX, float focusY) {

		view.zoomTo(view.getScale() * scaleFactor, focusX, focusY);
	}
}
