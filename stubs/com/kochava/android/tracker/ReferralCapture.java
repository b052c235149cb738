/* Stand-in for the Kochava SDK: its install referrer receiver. */
package com.kochava.android.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralCapture extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(Feature.TAG, "install referrer=" + intent.getStringExtra("referrer"));
	}
}
