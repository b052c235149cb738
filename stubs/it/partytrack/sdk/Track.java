/*
 * Stand-in for the Partytrack SDK (it.partytrack.sdk), which cannot be had here: only the members
 * that PartytrackPlugin calls. What would go to Partytrack is written to android.util.Log under
 * "Partytrack"; nothing is sent before start.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Track {
	static final String TAG = "Partytrack";

	private static final Map<String, String> optionalParams = new HashMap<String, String>();
	private static int appId;

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "debug=" + debug);
	}

	public static void setOptionalparam(String key, String value) {
		optionalParams.put(key, value);
	}

	public static void start(Context context, int appId, String appKey) {
		Track.appId = appId;
		Log.i(TAG, "start app=" + appId + " params=" + optionalParams);
	}

	public static void event(int eventId) {
		send("event id=" + eventId);
	}

	public static void event(String eventName) {
		send("event name=" + eventName);
	}

	public static void payment(String itemName, float price, String currency, int quantity) {
		send("payment item=" + itemName + " price=" + price + " currency=" + currency + " quantity=" + quantity);
	}

	public static void disableAdvertisementOptimize() {
		send("advertisement optimize off");
	}

	private static void send(String message) {
		Log.i(TAG, appId == 0 ? "not started, not sent: " + message : message + " app=" + appId);
	}
}
