/*
 * Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here: only
 * the members that AmazonadsPlugin calls. What would go to Amazon is written to android.util.Log
 * under "AmazonAds".
 */
package com.amazon.device.ads;

import android.util.Log;

public class AdRegistration {
	static final String TAG = "AmazonAds";

	static String appKey;
	static boolean testing;

	/** Ads load only once an app key is set. */
	public static void setAppKey(String appKey) {
		AdRegistration.appKey = appKey;
		Log.i(TAG, "appKey=" + appKey);
	}

	public static void enableTesting(boolean testing) {
		AdRegistration.testing = testing;
		Log.i(TAG, "testing=" + testing);
	}

	public static void enableLogging(boolean logging) {
		// The flag is only logged here, though Amazon's SDK turns on its logging.
		Log.i(TAG, "logging=" + logging);
	}
}
