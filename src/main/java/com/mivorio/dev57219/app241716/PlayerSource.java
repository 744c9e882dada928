/*
 * Enum of player sources; STREAM is its only constant.
 */
package com.mivorio.dev57219.app241716;

/**
 * Where the player takes its sound from, as chosen in the preferences.
 */
enum PlayerSource {
	STREAM
}
