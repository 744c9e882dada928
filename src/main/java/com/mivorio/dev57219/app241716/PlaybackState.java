/*
 * Names must stay unchanged, because valueOf rejects a name it does not know.
 */
package com.mivorio.dev57219.app241716;

/**
 * The player's state. The names are sent in broadcasts and read back with valueOf.
 */
enum PlaybackState {
	Stopped, Preparing, Playing, Paused
}
