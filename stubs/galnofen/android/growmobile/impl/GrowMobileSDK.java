/*
 * Stand-in for the client of the GrowMobile attribution service, which cannot be had here: only
 * the members that GrowmobilePlugin calls. What would go to GrowMobile is written to
 * android.util.Log under "GrowMobile"; nothing is sent before initialize.
 */
package galnofen.android.growmobile.impl;

import android.content.Context;
import android.util.Log;

public class GrowMobileSDK {
	static final String TAG = "GrowMobile";

	private static String appKey;

	public static void enableLogging(boolean logging) {
		Log.i(TAG, "logging=" + logging);
	}

	public static void initialize(Context context, String appKey, String appSecret) {
		GrowMobileSDK.appKey = appKey;
		Log.i(TAG, "initialize appKey=" + appKey);
	}

	public static void reportOpen() {
		send("open");
	}

	public static void reportInAppPurchase(String currency, float price) {
		send("purchase currency=" + currency + " price=" + price);
	}

	private static void send(String report) {
		Log.i(TAG, appKey == null ? "not initialized, not sent: " + report : report + " appKey=" + appKey);
	}
}
