/*
 * One stateless conversion: fractions of a second are dropped and minutes never wrap into hours,
 * so 3725999 ms gives "62:05".
 */
package com.mivorio.dev57219.app241716;

/**
 * Formats player times for the time labels.
 */
final class TimeFormatter {

	private TimeFormatter() {
	}

	/**
	 * Milliseconds as "m:ss", e.g. 75000 gives "1:15".
	 */
	static String format(int ms) {
		int seconds = ms / 1000;
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}
}
