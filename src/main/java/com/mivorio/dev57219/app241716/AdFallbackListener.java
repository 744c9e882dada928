/*
 * A failing network calls these to restart or continue the walk through the fallback networks.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

/**
 * Told by an ad network that failed, so that the next fallback network is tried.
 */
interface AdFallbackListener {
	void resetFallbackIndex();

	void showNextFallbackAd(View view);
}
