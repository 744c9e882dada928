/*
 * Reads the chosen player source from the default shared preferences, falling back to STREAM.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings kept in the default shared preferences.
 */
final class PodcastPreferences {

	private final static String PLAYER_SOURCE = "PLAYER_SOURCE";

	private PodcastPreferences() {
	}

	/**
	 * The stored enum name, STREAM when nothing has been stored.
	 */
	static PlayerSource getPlayerSource(Context context) {
		String source = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PLAYER_SOURCE, PlayerSource.STREAM.name());
		// A stored name that is not a PlayerSource constant makes valueOf throw
		// IllegalArgumentException.
		return PlayerSource.valueOf(source);
	}
}
