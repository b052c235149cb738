/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which cannot be had here: only the members
 * that AdcolonyPlugin calls. What would go to AdColony is written to android.util.Log under
 * "AdColony".
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	static final String TAG = "AdColony";

	static String appId;
	static final Set<String> zoneIds = new HashSet<String>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	private static String customId;

	public static void setCustomID(String id) {
		customId = id;
	}

	/** Only the zones given here can show ads afterwards. */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.appId = appId;
		AdColony.zoneIds.clear();
		AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
		Log.i(TAG, "configure app=" + appId + " options=" + clientOptions + " zones=" + Arrays.toString(zoneIds)
				+ " customId=" + customId);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}

	public static void pause() {
		Log.i(TAG, "pause");
	}
}
