/*
 * Keeps ad-related state in static fields: index values that start at -1, a shown flag and four
 * object slots. It also has three static hooks, called on activity start, activity resume and back
 * press. Each hook reads the listener slot only when that slot is set.
 */
package com.mivorio.dev57219.app241716;

public final class AdStateHolder 
{
	private static int adIndexA = -1;
	private static int adIndexB = -1;
	private static int adIndexC = -1;
	private static int adIndexD = -1;
	private static int adIndexE = -1;
	private static int adIndexF = -1;
	private static int adIndexG = -1;
	private static int adIndexH = -1;
	private static boolean adShown = false;
	private static ShoutcastSession adBannerState = null;
	private static PlaylistHolder adInterstitialState = null;
	private static ActivityHolder adListener = null;
	private static AdBanner adRequest = null;

	static void onActivityStarted() {
		if (adListener != null) {
			ActivityHolder listener = adListener;
		}
	}

	static void onActivityResumed() {
		// String concatenation turns a null listener into the text "null", so this works before
		// any listener is set.
		String msg = "onActivityResumed: "+adListener;

		if (adListener != null) {
			ActivityHolder listener = adListener;
		}
	}

	static void onBackPressed() {
		String msg = "onBackPressed: "+adListener;

		if (adListener != null) {
			ActivityHolder listener = adListener;
		}
	}

}
