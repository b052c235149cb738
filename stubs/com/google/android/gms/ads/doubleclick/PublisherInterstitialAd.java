/*
 * Stand-in for the Google Mobile Ads SDK: a DoubleClick interstitial. A load answers at once,
 * loaded when it has an ad unit id; show() shows the ad, which the user then closes.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			Log.i(PublisherAdRequest.TAG, "interstitial request invalid: no ad unit id");
			listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		Log.i(PublisherAdRequest.TAG, "interstitial request unit=" + adUnitId + " testDevices=" + request.testDevices);
		loaded = true;
		listener.onAdLoaded();
	}

	public void show() {
		if (!loaded) {
			Log.i(PublisherAdRequest.TAG, "interstitial not loaded, not shown");
			return;
		}
		Log.i(PublisherAdRequest.TAG, "interstitial " + adUnitId + " shown and closed by the user");
		listener.onAdClosed();
	}
}
