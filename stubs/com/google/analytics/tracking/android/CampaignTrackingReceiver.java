/* Stand-in for the Google Analytics SDK v2: its install campaign receiver. */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(GoogleAnalytics.TAG, "install campaign referrer=" + intent.getStringExtra("referrer"));
	}
}
