/*
 * Stand-in for the Google Analytics SDK v2 (com.google.analytics.tracking.android), which cannot
 * be had here: only the members that GoogleanalyticsPlugin calls. The hits that would go to Google
 * are written to android.util.Log under "GoogleAnalytics".
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	static final String TAG = "GoogleAnalytics";
	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	boolean appOptOut;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(this, trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * Only logged here, whereas the real SDK turns on verbose logging.
	 */
	public void setDebug(boolean debug) {
		Log.i(TAG, "debug=" + debug);
	}

	/** While opted out, no hit is sent. */
	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
		Log.i(TAG, "appOptOut=" + optOut);
	}
}
