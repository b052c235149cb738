/* Stand-in for the InMobi SDK: its install referrer receiver. */
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.inmobi.commons.InMobi;

public class IMAdTrackerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(InMobi.TAG, "install referrer=" + intent.getStringExtra("referrer"));
	}
}
