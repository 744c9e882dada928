/*
 * Stand-in for the Google Analytics SDK v3 class ExceptionReporter (s in the shrunk SDK): the
 * uncaught-exception handler that hands each exception on to the handler it replaced.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class s implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public s(bn tracker, v serviceManager, Thread.UncaughtExceptionHandler previous, Context context) {
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
