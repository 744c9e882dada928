/*
 * Plain enum with three distinct end states, so callers can tell a finished job from a failed or a
 * stopped one.
 */
package com.mivorio.dev57219.app241716;

/**
 * State of a background job (a playlist file being read or written, a playlist being expanded).
 * CANCELLED may be set from another thread while the job runs.
 */
enum JobState {
	PENDING, RUNNING, COMPLETED, FAILED, CANCELLED
}
