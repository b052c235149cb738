/*
 * Stand-in for the InMobi SDK: an interstitial. A load answers at once, loaded when it has an app
 * id; show() shows the ad, which the user then closes.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;

import com.inmobi.commons.InMobi;

public class IMInterstitial {
	private final String appId;
	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		if (appId == null || appId.isEmpty()) {
			Log.i(InMobi.TAG, "interstitial request invalid: no app id");
			listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			return;
		}
		Log.i(InMobi.TAG, "interstitial request app=" + appId);
		listener.onInterstitialLoaded(this);
	}

	public void show() {
		listener.onShowInterstitialScreen(this);
		Log.i(InMobi.TAG, "interstitial closed by the user");
		listener.onDismissInterstitialScreen(this);
	}
}
