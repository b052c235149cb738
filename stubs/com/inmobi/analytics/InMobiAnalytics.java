/* Stand-in for the InMobi SDK: its analytics, written to android.util.Log under "InMobi". */
package com.inmobi.analytics;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.inmobi.commons.InMobi;

import java.util.Map;

public class InMobiAnalytics {

	public static void startSessionManually() {
		Log.i(InMobi.TAG, "session start");
	}

	public static void endSessionManually() {
		Log.i(InMobi.TAG, "session end");
	}

	public static void tagEvent(String eventName) {
		Log.i(InMobi.TAG, "event " + eventName);
	}

	public static void tagEvent(String eventName, Map<String, String> parameters) {
		Log.i(InMobi.TAG, "event " + eventName + " " + parameters);
	}

	/** The purchase as Google Play answered it: its data in the intent, its SKU details in the bundle. */
	public static void tagTransactionManually(Intent purchase, Bundle skuDetails) {
		Log.i(InMobi.TAG, "transaction code=" + purchase.getIntExtra("RESPONSE_CODE", -1) + " data="
				+ purchase.getStringExtra("INAPP_PURCHASE_DATA") + " details="
				+ skuDetails.getStringArrayList("DETAILS_LIST"));
	}
}
