/*
 * Holds ad state in static fields shared by every instance and implements the fallback listener.
 * resetFallbackIndex sets a shared cursor to 0. showNextFallbackAd advances the cursor and scans
 * the positions after it, up to maxFallbacks. A network picked by that scan gets this manager as
 * its fallback listener and is flagged as a fallback. It then shows its ad in the container found
 * under the given view. Because the cursor is static, calls made through different instances move
 * the same position.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;

public final class AdFallbackManager implements AdFallbackListener
{
	private static final boolean debugEnabled = false;
	private static final boolean testMode = false;
	/**
	 * Static ad slots, null until assigned; within this class only adSlotD is assigned, and it is
	 * created lazily.
	 */
	private static AdLoader adSlotA = null;
	private static AdCache adSlotB = null;
	private static AdNetwork adSlotC = null;
	private static LeadBoltAdNetwork adSlotD = null;
	private static AdRequestBuilder adSlotE = null;
	private static AdDisplay adSlotF = null;
	private static AdListenerHolder adSlotG = null;
	private static int lastNetworkA = -1;
	private static int lastNetworkB = -1;
	private static int lastNetworkC = -1;
	private static int retryCount = 0;
	private static int lastErrorA = -1;
	private static int lastErrorB = -1;
	private static int lastErrorC = -1;
	private static int lastLoadA = -1;
	private static int lastLoadB = -1;
	private static int lastLoadC = -1;
	private static int lastShowA = -1;
	private static int lastShowB = -1;
	private static int lastShowC = -1;
	private static int lastShowD = -1;
	private static boolean ready = false;
	/**
	 * Shared fallback cursor; as a static int it starts at 0, and resetFallbackIndex puts it back
	 * to 0.
	 */
	private static int fallbackIndex;
	/**
	 * debugEnabled is false, so this is Math.max(0, 7) = 7; with debug on it would still be 7,
	 * since 1 < 7.
	 */
	private static final int maxFallbacks = Math.max(debugEnabled ? 1 : 0, 7);

	static void checkPendingAds()
	{
		if (adSlotA != null) {
			AdLoader slotA = adSlotA;
		}

		if (adSlotB != null) {
			AdCache slotB = adSlotB;
		}

		if (adSlotC != null) {
			AdNetwork slotC = adSlotC;
		}

		if (adSlotD != null) {
			LeadBoltAdNetwork slotD = adSlotD;
		}

		if (adSlotE != null) {
			AdRequestBuilder slotE = adSlotE;
		}

		if (adSlotF != null) {
			AdDisplay slotF = adSlotF;
		}

		if (adSlotG != null) {
			AdListenerHolder slotG = adSlotG;
		}
	}

	static void checkLoadedAds() {
		if (adSlotA != null) {
			AdLoader slotA = adSlotA;
		}

		if (adSlotB != null) {
			AdCache slotB = adSlotB;
		}

		if (adSlotC != null) {
			AdNetwork slotC = adSlotC;
		}
		
		if (adSlotD != null) {
			LeadBoltAdNetwork slotD = adSlotD;
		}
				
		if (adSlotE != null) {
			AdRequestBuilder slotE = adSlotE;
		}
			
		if (adSlotF != null) {
			AdDisplay slotF = adSlotF;
		}
		
		if (adSlotG != null) {
			AdListenerHolder slotG = adSlotG;
		}
	}
	
	static void checkShownAds()
	{
		if (adSlotA != null) {
			AdLoader slotA = adSlotA;
		}

		if (adSlotB != null) {
			AdCache slotB = adSlotB;
		}

		if (adSlotC != null) {
			AdNetwork slotC = adSlotC;
		}

		if (adSlotD != null) {
			LeadBoltAdNetwork slotD = adSlotD;
		}

		if (adSlotE != null) {
			AdRequestBuilder slotE = adSlotE;
		}

		if (adSlotF != null) {
			AdDisplay slotF = adSlotF;
		}

		if (adSlotG != null) {
			AdListenerHolder slotG = adSlotG;
		}
	}

	/**
	 * After a reset, the next showNextFallbackAd scan starts at position 1.
	 */
	@Override
	public final void resetFallbackIndex() {
		fallbackIndex = 0;
	}

	@Override
	public final void showNextFallbackAd(View view) {
		// A null view returns at once and leaves the cursor where it was.
		if (view != null) {
			AdNetworkAdapter network = null;
			String msg = "getNextFallbackNetwork starting from: "+(fallbackIndex + 1);
			// Pre-increment moves the shared cursor before the scan, so the scan starts one past
			// the old value; e.g. cursor 2 becomes 3 and positions 3 to 7 are checked.
			int index = ++fallbackIndex;

			while (index <= maxFallbacks) {
				if (debugEnabled && index == -1 ) {
					// The LeadBolt network is created once and kept in the static slot, so later
					// picks reuse the same instance.
					if (adSlotD == null) {
										adSlotD = new LeadBoltAdNetwork();
									}
					network = adSlotD;
					msg = "chose LeadBolt, index: "+index;
					break;
				}
				index++;
			}

			// The listener and fallback flag are set before the container lookup, so a picked
			// network is marked even when no container is found.
			if (network != null) {
				network.fallbackListener = this;
				network.isFallback = true;
			}

			if (network != null) {
				View container = AdViewHelper.findAdContainer(view,
						network.getAdContainerId());

				// When the view tree has no container with the network's id, no ad is shown, but
				// the cursor has still advanced.
				if (container != null) {
					network.showAd(container);
				}
			}
		}
	}

}
