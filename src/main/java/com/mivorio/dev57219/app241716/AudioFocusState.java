/*
 * AudioService sets Focused on a granted request or a focus gain, and NoFocus on stop or a focus
 * loss.
 */
package com.mivorio.dev57219.app241716;

/**
 * Whether AudioService holds the audio focus.
 */
enum AudioFocusState {
	NoFocus, Focused
}
