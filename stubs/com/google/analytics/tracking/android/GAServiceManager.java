/* Stand-in for the Google Analytics SDK v2: the dispatcher of stored hits. */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setDispatchPeriod(int seconds) {
		Log.i(GoogleAnalytics.TAG, "dispatchPeriod=" + seconds);
	}

	/**
	 * setDispatchPeriod only logs, so nothing is sent on a timer as the real SDK does.
	 */
	public void dispatch() {
		Log.i(GoogleAnalytics.TAG, "dispatch");
	}
}
