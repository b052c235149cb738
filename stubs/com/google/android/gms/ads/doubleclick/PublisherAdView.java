/*
 * Stand-in for the Google Mobile Ads SDK: a DoubleClick banner view. A load answers at once,
 * loaded when it has an ad unit id and a size; a tap opens the ad, which the user then closes.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends View {
	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i(PublisherAdRequest.TAG, "banner " + adUnitId + " opened and closed by the user");
				listener.onAdClosed();
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		if (adUnitId == null || adUnitId.isEmpty() || adSizes == null || adSizes.length == 0) {
			Log.i(PublisherAdRequest.TAG, "banner request invalid: unit=" + adUnitId);
			listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		Log.i(PublisherAdRequest.TAG, "banner request unit=" + adUnitId + " sizes=" + Arrays.toString(adSizes)
				+ " testDevices=" + request.testDevices);
		// Called before loadAd returns, while Google's view calls back after the network answers.
		listener.onAdLoaded();
	}
}
