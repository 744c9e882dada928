/*
 * ImageView whose display matrix is owned by this class. getScale reads the X scale of zoomMatrix,
 * which equals the Y scale because every postScale uses the same factor on both axes. The instant
 * zoomTo changes the matrix and calls onZoom; the timed zoomTo hands the work to a ZoomRunnable
 * posted on the view's handler.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its bitmap with a matrix. A scale of 1 shows the bitmap as it is.
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * Largest scale offered to callers through getMaxZoom.
	 */
	private static final float MAX_ZOOM = 4f;
	// delay between two steps of an animated zoom, about one frame
	static final int STEP_MS = 16;

	/**
	 * Kept separately from the ImageView's own matrix and pushed with setImageMatrix after every
	 * change.
	 */
	private final Matrix zoomMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	final Handler handler = new Handler();
	private Runnable zoomRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	protected void init() {

		// Without MATRIX scale type the ImageView would ignore the matrix set below.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Called after each change of the zoom with the scale reached.
	 */
	protected void onZoom(float targetScale) {
	}

	public float getScale() {

		zoomMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {

		return MAX_ZOOM;
	}

	/**
	 * Scales the bitmap to the given scale around the given point of the view. Scale 1 puts the
	 * bitmap back where it started.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {

		if(scale == 1f) {
			// Reset instead of dividing, so scale 1 returns exactly to the identity, with no
			// translation and no drift from float rounding.
			zoomMatrix.reset();
		}
		else {
			// Scales relative to the current scale: going from 2 to 3 posts a factor of 1.5.
			float deltaScale = scale / getScale();
			zoomMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		}
		setImageMatrix(zoomMatrix);
		onZoom(scale);
	}

	/**
	 * Zooms to the given scale around the centre of the view over durationMs.
	 */
	protected void zoomTo(float scale, float durationMs) {

		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/**
	 * Zooms to the given scale around the given point in steps over durationMs; a duration of 0
	 * zooms at once. A new zoom replaces one still running.
	 */
	protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {

		// Drops the pending step of the previous zoom before it is replaced.
		handler.removeCallbacks(zoomRunnable);
		zoomRunnable = new ZoomRunnable(this, getScale(), scale, centerX, centerY, durationMs);
		// The first step runs at once on the calling thread; the start scale is taken from the
		// current matrix.
		zoomRunnable.run();
	}
}
