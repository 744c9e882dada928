/*
 * Looks up a view by id from the root of the given view's tree, not only among its children.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

final class AdViewHelper {
	/** The view with the given id in the view tree that holds view, or null. */
	static View findAdContainer(View view, int id) {
		return view.getRootView().findViewById(id);
	}
}
