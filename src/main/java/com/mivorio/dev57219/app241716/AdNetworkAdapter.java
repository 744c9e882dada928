/*
 * Base class for each ad network in the fallback chain. Subclasses name their container view and
 * fill it, and the chain sets the listener and the fallback flag.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * One ad network as the fallback chain sees it.
 */
abstract class AdNetworkAdapter {
	/** Told when this network fails; set when the network was chosen as a fallback. */
	AdFallbackListener fallbackListener;
	boolean isFallback;

	/** The id of the view this network's ad goes into. */
	abstract int getAdContainerId();

	/** Shows this network's ad in the container. */
	abstract void showAd(View container);
}
