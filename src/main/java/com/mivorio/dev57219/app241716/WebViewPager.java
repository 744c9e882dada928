/*
 * A ViewPager that asks an ExtendedWebView whether it can scroll sideways before the pager takes
 * the swipe.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {
	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

		boolean result;

		if (v instanceof ExtendedWebView) {
			// ViewPager's dx is the finger movement, which has the opposite sign to content
			// scrolling, hence the negation.
			result = ((ExtendedWebView) v).canScrollHorizontalBy(-dx);
		} else {
			result = super.canScroll(v, checkV, dx, x, y);
		}
		
		return result;
	}
}
