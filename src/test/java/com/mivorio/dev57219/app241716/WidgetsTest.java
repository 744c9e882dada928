/*
 * Drives three custom widgets with synthetic touch events and a paused main looper. It covers
 * ImageViewTouch's double-tap and pinch zoom, WebViewPager's choice between scrolling the page and
 * paging, and SlidingPanel's toggle animation and saved open state. Time-based effects advance
 * only when idle() moves the looper clock.
 */
package com.mivorio.dev57219.app241716;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void doubleTapCyclesZoomAndPinchBelowOneSnapsBackOnLift() {
		ImageViewTouch view = new ImageViewTouch(context, null);
		// The fourth double tap, from 4, goes back to 1, so the pinch below starts at scale 1.
		for (float expected : new float[] {2f, 3f, 4f, 1f}) { // increment 1, max 4
			long t = SystemClock.uptimeMillis();
			view.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 50, 50));
			view.onTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 50, 50));
			// The second tap comes 150 ms after the first, inside the platform's double-tap
			// timeout.
			view.onTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50));
			view.onTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50));
			idle(1000);
			assertEquals(expected, view.getScale(), 0.001f);
		}

		long t = SystemClock.uptimeMillis();
		// Shifting index 1 into the action's pointer-index bits makes POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, 300));
		view.onTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 100, 300, 500, 300));
		view.onTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 450, 300));
		view.onTouchEvent(event(t, t + 30, MotionEvent.ACTION_MOVE, 200, 300, 400, 300));
		// The finger span goes 400, 300, 200. The scale gesture begins on the first move, at 300,
		// so the second move scales 1 by 200 / 300, about 0.667.
		assertEquals(2f / 3f, view.getScale(), 0.01f);
		view.onTouchEvent(event(t, t + 40, MotionEvent.ACTION_POINTER_UP | second, 200, 300, 400, 300));
		idle(100);
		// Lifting the second finger while the scale is below 1 animates it back to 1 within the
		// 100 ms idled.
		assertEquals(1f, view.getScale(), 0.001f);
	}

	@Test
	public void pagerLeavesHorizontalDragToWebViewUntilItsLastPixel() {
		WebViewPager pager = new WebViewPager(context, null);
		WidePage page = new WidePage(context);
		pager.addView(page);
		page.setRight(1000); // WebView.layout goes to the web view provider, which Robolectric leaves out
		page.setBottom(500);
		assertFalse(dragLeft(pager)); // offset 0 of 200: the page scrolls
		page.offset = 199;
		assertTrue(dragLeft(pager)); // the last pixel counts as the end: the pager pages
	}

	@Test
	public void panelTakesDurationFadesAndKeepsOpenState() {
		// The duration attribute, 120 ms, is expected to become the toggle animation's duration.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.duration, "120").build();
		SlidingPanel panel = new SlidingPanel(context, attrs);
		// Hierarchy state is saved and restored by view id, so both panels need the same one.
		panel.setId(1);
		panel.setVisibility(View.GONE);
		panel.toggle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(120, panel.getAnimation().getDuration());

		SparseArray<Parcelable> saved = new SparseArray<Parcelable>();
		panel.saveHierarchyState(saved);
		Parcel parcel = Parcel.obtain();
		// Writing the saved state to a Parcel and reading it back through CREATOR checks that the
		// open state survives parceling, not only the in-memory object.
		saved.get(1).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		saved.put(1, (Parcelable) SlidingPanel.SavedState.CREATOR.createFromParcel(parcel));
		SlidingPanel restored = new SlidingPanel(context, attrs);
		restored.setId(1);
		restored.restoreHierarchyState(saved);

		restored.toggle(); // open after restoring, so this closes: fade out, then gone
		Animation fadeOut = restored.getAnimation();
		// Time 0 starts the fade. By 1000 ms the 120 ms animation has ended, and only then does
		// the panel turn GONE.
		fadeOut.getTransformation(0, new Transformation());
		assertEquals(View.VISIBLE, restored.getVisibility());
		fadeOut.getTransformation(1000, new Transformation());
		assertEquals(View.GONE, restored.getVisibility());
	}

	/** A web view whose page is 1200 px wide in 1000 px, scrolled to offset. */
	static class WidePage extends ExtendedWebView {
		int offset;

		WidePage(Context context) {
			super(context);
		}

		@Override
		protected int computeHorizontalScrollRange() {
			// The page is 200 px wider than the view, so offsets run from 0 to 200.
			return 1200;
		}

		@Override
		protected int computeHorizontalScrollExtent() {
			return 1000;
		}

		@Override
		protected int computeHorizontalScrollOffset() {
			return offset;
		}
	}

	private static boolean dragLeft(WebViewPager pager) {
		long t = SystemClock.uptimeMillis();
		// A 60 px leftward move, from x 500 to 440; the result says whether the pager takes the
		// gesture from the page.
		pager.onInterceptTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 500, 200));
		return pager.onInterceptTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 440, 200));
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock, running the messages and animation frames due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A touch screen event with one pointer per x, y pair. */
	private static MotionEvent event(long downTime, long time, int action, float... xy) {
		// Pointer i has id i and the i-th x, y pair; an odd last value is dropped by the integer
		// division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1f;
			coords[i].size = 1f;
		}
		return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
