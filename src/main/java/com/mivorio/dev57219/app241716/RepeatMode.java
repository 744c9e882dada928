/*
 * Three end-of-track behaviours, stored in saved playlists by enum name.
 */
package com.mivorio.dev57219.app241716;

/**
 * What happens when a track ends: stop after the last track, repeat the track, or start the
 * playlist again after the last track.
 */
enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
