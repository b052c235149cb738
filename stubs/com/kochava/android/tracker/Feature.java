/*
 * Stand-in for the Kochava SDK (com.kochava.android.tracker), which cannot be had here: only the
 * members that KochavaPlugin calls. What would go to Kochava is written to android.util.Log under
 * "Kochava".
 */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

/** A tracker of one app, its purchases in one currency. */
public class Feature {
	static final String TAG = "Kochava";

	private final String appId;
	private final String currency;
	private boolean appLimitTracking;

	public Feature(Context context, String appId) {
		this(context, appId, null);
	}

	public Feature(Context context, String appId, String currency) {
		this.appId = appId;
		this.currency = currency;
		Log.i(TAG, "tracker app=" + appId + " currency=" + currency);
	}

	public static void setErrorDebug(boolean errorDebug) {
		Log.i(TAG, "errorDebug=" + errorDebug);
	}

	public static void enableDebug(boolean debug) {
		Log.i(TAG, "debug=" + debug);
	}

	public void setAppLimitTracking(boolean limitTracking) {
		appLimitTracking = limitTracking;
		Log.i(TAG, "app=" + appId + " limitTracking=" + limitTracking);
	}

	public void startSession() {
		Log.i(TAG, "session start app=" + appId + " limitTracking=" + appLimitTracking);
	}

	public void endSession() {
		Log.i(TAG, "session end app=" + appId);
	}

	public void event(String name, String value) {
		Log.i(TAG, "event app=" + appId + " name=" + name + " value=" + value + " currency=" + currency
				+ " limitTracking=" + appLimitTracking);
	}
}
