package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view that can report whether its page can still scroll horizontally.
 */
public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns whether the page can scroll horizontally in the direction of the given delta.
	 */
	public final boolean canScrollHorizontalBy(int deltaX) {
		boolean extraCheckPassed = false;
		int xPos = computeHorizontalScrollOffset();
		int xMax = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		// A zero xMax means the content is no wider than the view, so neither direction can
		// scroll.
		if(xMax != 0) {
			if(deltaX < 0) { // to the left
				if(xPos > 0) extraCheckPassed = true;
			}
			else { // to the right
				// A delta of zero counts as rightward. The last pixel counts as the end: range
				// 1200 and extent 1000 give xMax 200, so rightward scrolling is reported only
				// while the offset is below 199.
				if(xPos < xMax-1) extraCheckPassed = true;
			}
		}
		return extraCheckPassed;
	}
}
