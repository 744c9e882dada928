/*
 * Stand-in for the Google Analytics SDK v3 class ExceptionReporter: the uncaught-exception
 * handler that hands each exception on to the handler it replaced.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler previous, Context context) {
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
