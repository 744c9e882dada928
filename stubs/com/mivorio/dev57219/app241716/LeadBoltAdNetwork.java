/*
 * Stand-in for the LeadBolt ad network SDK, as AdFallbackManager's fourth ad slot and fallback
 * network. It has no ad container and shows nothing.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

final class LeadBoltAdNetwork extends AdNetworkAdapter {
	@Override
	int getAdContainerId() {
		return View.NO_ID;
	}

	@Override
	void showAd(View container) {
	}
}
