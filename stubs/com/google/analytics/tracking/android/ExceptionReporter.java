/*
 * Stand-in for the Google Analytics SDK v2: reports an uncaught exception as a fatal exception hit,
 * dispatches it, then hands the exception on to the handler it replaced.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final GAServiceManager serviceManager;
	private final Thread.UncaughtExceptionHandler original;

	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
			Thread.UncaughtExceptionHandler original, Context context) {
		this.tracker = tracker;
		this.serviceManager = serviceManager;
		this.original = original;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		tracker.send("exception description=" + throwable + " fatal=true");
		serviceManager.dispatch();
		if (original != null)
			original.uncaughtException(thread, throwable);
	}
}
