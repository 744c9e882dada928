/*
 * One unknown value plus the stages and outcomes of loading, expanding and saving. The receiver
 * parses these names back with valueOf.
 */
package com.mivorio.dev57219.app241716;

/**
 * Status of a playlist manager, kept in its preferences under its enum name.
 */
enum PlaylistStatus {
	UNKNOWN,
	LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
	SAVING, SAVED, ERROR_SAVING
}
