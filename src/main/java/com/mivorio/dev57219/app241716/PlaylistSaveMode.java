/*
 * Two save modes; PlaylistExpander starts with MANUAL, and PlaylistFile stores the choice by name.
 */
package com.mivorio.dev57219.app241716;

/**
 * Whether a playlist is saved by the screen without being asked (AUTOMATIC) or only on request.
 */
enum PlaylistSaveMode {
	MANUAL, AUTOMATIC
}
