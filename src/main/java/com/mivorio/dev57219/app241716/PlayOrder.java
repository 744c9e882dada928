/*
 * Read by Playlist.setPlayOrder, where SHUFFLE triggers a reshuffle.
 */
package com.mivorio.dev57219.app241716;

/**
 * The order in which a playlist's tracks are played.
 */
enum PlayOrder {
	SEQUENTIAL, SHUFFLE
}
