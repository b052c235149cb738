/* Stand-in for the GrowMobile client: its install referrer receiver. */
package galnofen.android.growmobile.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GrowMobileInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(GrowMobileSDK.TAG, "install referrer=" + intent.getStringExtra("referrer"));
	}
}
