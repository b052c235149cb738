/* Stand-in for the Partytrack SDK: its install referrer receiver. */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(Track.TAG, "install referrer=" + intent.getStringExtra("referrer"));
	}
}
