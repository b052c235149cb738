/*
 * Stand-in for the InMobi SDK (com.inmobi), which cannot be had here: only the members that
 * InmobiPlugin calls. What would go to InMobi is written to android.util.Log under "InMobi".
 */
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public class InMobi {
	public static final String TAG = "InMobi";

	public enum LOG_LEVEL {
		DEBUG
	}

	public static void initialize(Activity activity, String appId) {
		Log.i(TAG, "initialize app=" + appId);
	}

	public static void setLogLevel(LOG_LEVEL logLevel) {
		Log.i(TAG, "log level " + logLevel);
	}
}
