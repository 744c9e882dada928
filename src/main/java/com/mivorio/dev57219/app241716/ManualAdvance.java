/*
 * Passed to Playlist.moveToNext, which reads it together with the repeat mode.
 */
package com.mivorio.dev57219.app241716;

/**
 * Why a playlist moves to another track: the user asked (MANUAL), or a track ended by itself
 * (AUTOMATIC). Only AUTOMATIC honours RepeatMode.ONE_TRACK.
 */
enum ManualAdvance {
	MANUAL, AUTOMATIC
}
