/*
 * Matches AsyncTask.cancel, so an AsyncTask loader implements it with no extra code.
 */
package com.mivorio.dev57219.app241716;

/**
 * A running track info lookup, so the screen can stop it whichever loader it is.
 */
interface TrackInfoTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
